/*
 * Turns a translated announcement template into speakable text by filling {…} placeholders from a
 * SplitResultData and attaching TtsSpan measures, so durations are read as hours, minutes and
 * seconds. replaceApiValues makes two passes over the same regex matches. The first pass rewrites
 * the plain string text, filling in distances, speeds and reflected field values, and copies the
 * result wholesale into the SpannableStringBuilder. The second pass changes no characters except
 * for dropped placeholders, and calls getDurationPronunciation to lay spans over the remaining
 * duration placeholders. During the second pass, text and the builder must hold identical
 * characters, because span offsets are found by searching text and then applied to the builder.
 * The metric flag selects kilometres or miles for distance, speed and pace.
 */
package de.cyverix.app.tracking.util

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TtsSpan
import android.util.Log
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.dom.SplitResultData
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Holds one template, one snapshot of split data and the unit choice; each replaceApiValues call
 * starts again from translatedText and a fresh builder.
 */
class AudioFeedbackReplacer(
    private val splitResultData: SplitResultData,
    private val translatedText: String,
    private val hasMetricUnitsEnabled: Boolean
) {
    /**
     * Puts TtsSpan measures over the first occurrence of searchString in text and returns the same
     * builder it was given. A whole number of seconds in valueFromApi becomes a seconds reading, a
     * minutes-and-seconds reading or an hours-minutes-seconds reading. Nothing is added when the
     * value is empty, holds a colon or minus, has an integer part of zero or below, or when
     * searchString is absent from text.
     */
    private fun getDurationPronunciation(
        spannableString: SpannableStringBuilder,
        valueFromApi: String,
        text: String,
        searchString: String
    ): SpannableStringBuilder {
        var spannableString = spannableString
        Log.d("MIKA-PRL-1471", "TTS: Value for pronunciation: $valueFromApi")
        // Values with a colon or minus get no span; otherwise only the part before the first dot
        // is parsed, so "402.7" counts as 402 seconds, and that part must be plain digits or toInt
        // throws.
        if (valueFromApi.isNotEmpty() && !valueFromApi.contains(":") && !valueFromApi.contains("-")) {
            // Create the TtsSpan depending on the duration
            var timeValue = valueFromApi.split(".").toTypedArray()[0].toInt()

            if (timeValue > 0) {
                // Under a minute the whole matched range gets one seconds span, so 45 becomes a
                // measure of 45 seconds.
                if (timeValue < 60) {
                    val ttsSpan = TtsSpan.MeasureBuilder()
                        .setNumber(timeValue.toString())
                        .setUnit("second")
                        .build()
                    val charIndex = text.indexOf(searchString)
                    if (charIndex >= 0) {
                        spannableString.setSpan(
                            ttsSpan,
                            charIndex,
                            charIndex + searchString.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    } else {
                        Log.d("MIKA-PRL-1471", "Cannot find $searchString")
                    }
                } else if (timeValue < 3600) { // Minutes
                    // For 125, minutes = 125 % 3600 / 60 = 2 and seconds = 125 % 60 = 5; below an
                    // hour the % 3600 changes nothing, and 120 gives 2 minutes and 0 seconds.
                    val minutes = (timeValue % 3600 / 60)
                    val seconds = (timeValue % 60)
                    val minutesTtsSpan = TtsSpan.MeasureBuilder()
                        .setNumber(minutes.toString())
                        .setUnit("minute")
                        .build()
                    val secondsTtsSpan = TtsSpan.MeasureBuilder()
                        .setNumber(seconds.toString())
                        .setUnit("second")
                        .build()
                    val charIndex = text.indexOf(searchString)
                    if (charIndex >= 0) {
                        // The first character of the match carries the minutes span and the
                        // remaining characters carry the seconds span, so the engine reads both
                        // measures in place of the placeholder; the match needs at least two
                        // characters.
                        spannableString.setSpan(
                            minutesTtsSpan,
                            charIndex,
                            charIndex + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        spannableString.setSpan(
                            secondsTtsSpan,
                            charIndex + 1,
                            charIndex + searchString.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    } else {
                        Log.d("MIKA-PRL-1471", "Cannot find $searchString")
                    }
                } else { // Hours
                    // For 3725, hours = 1, minutes = 3725 % 3600 / 60 = 2 and seconds = 5; hours
                    // are not capped, so 90000 is read as 25 hours.
                    val hours = timeValue / 3600
                    val minutes = (timeValue % 3600 / 60)
                    val seconds = (timeValue % 60)
                    val hoursTtsSpan = TtsSpan.MeasureBuilder()
                        .setNumber(hours.toString())
                        .setUnit("hour")
                        .build()
                    val minutesTtsSpan = TtsSpan.MeasureBuilder()
                        .setNumber(minutes.toString())
                        .setUnit("minute")
                        .build()
                    val secondsTtsSpan = TtsSpan.MeasureBuilder()
                        .setNumber(seconds.toString())
                        .setUnit("second")
                        .build()
                    val charIndex = text.indexOf(searchString)
                    if (charIndex >= 0) {
                        // Hours, minutes and seconds take the first, second and remaining
                        // characters, so the match needs at least three characters, which each
                        // search string passed by replaceApiValues has.
                        spannableString.setSpan(
                            hoursTtsSpan,
                            charIndex,
                            charIndex + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        spannableString.setSpan(
                            minutesTtsSpan,
                            charIndex + 1,
                            charIndex + 2,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        spannableString.setSpan(
                            secondsTtsSpan,
                            charIndex + 2,
                            charIndex + searchString.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    } else {
                        Log.d("MIKA-PRL-1471", "Cannot find $searchString")
                    }
                }
            }
        }
        // In every skipped case the builder comes back without new spans.
        return spannableString
    }

    /**
     * Only braces enclosing letters, digits, dot, underscore, pipe or minus are recognised as
     * placeholders; anything else in braces stays as literal text.
     */
    fun replaceApiValues(): SpannableStringBuilder {
        var spannableString: SpannableStringBuilder
        Log.d("MIKA-PRL-1471", "TTS: Text before replacement: $translatedText")
        Log.d("MIKA-PRL-1471", "TTS: Replacing with $splitResultData")
        val pattern = "\\{[a-zA-Z\\.\\_\\|\\-0-9]*\\}"

        var text = translatedText
        // The builder starts without spans; because the first pass overwrites its whole content
        // each time text changes, spans are set only after that pass ends.
        spannableString = SpannableStringBuilder(text)
        // findAll is lazy and reads translatedText, so both forEach passes walk the same original
        // placeholders even though text changes between them.
        val matches = pattern.toRegex().findAll(translatedText)
        matches.forEach { match ->

            val result = when {
                // Underscore placeholders are computed rather than read from fields: distance and
                // speed are filled here, the three duration ones stay in place for the second
                // pass, and any other one is deleted.
                match.value.startsWith("{_") -> {
                    // Replace non data value
                    when (match.value) {
                        "{_estimatedFinishTime}" -> {
                            // Handled in the second pass
                        }
                        "{_racetime}" -> {
                            // Handled in the second pass
                        }
                        "{_distance}" -> {
                            // Kilometres are truncated, not rounded, to one decimal, so 12.37 is
                            // spoken as 12.3 and anything under 0.1 becomes zero.
                            val estimatedKm = splitResultData.estimatedKm
                            if (hasMetricUnitsEnabled) {
                                // Metric value
                                val estimatedKmBd = BigDecimal.valueOf(estimatedKm)
                                    .setScale(1, RoundingMode.DOWN)
                                // BigDecimal equals compares scale as well as value; both sides
                                // have scale 1, so a truncated zero matches and is spoken as 0
                                // rather than 0.0.
                                if (estimatedKmBd == BigDecimal.valueOf(0.0)) {
                                    text = text.replace("{_distance}", "0")
                                } else {
                                    text = text.replace(
                                        "{_distance}",
                                        estimatedKmBd.toPlainString()
                                    )
                                }
                            } else {
                                // Miles are kilometres divided by 1.609344 and truncated, so 10 km
                                // gives 6.2137… and is spoken as 6.2.
                                val estimatedMilesBd = BigDecimal.valueOf(estimatedKm / 1.609344)
                                    .setScale(1, RoundingMode.DOWN)
                                if (estimatedMilesBd == BigDecimal.valueOf(0.0)) {
                                    text = text.replace("{_distance}", "0")
                                } else {
                                    text = text.replace(
                                        "{_distance}",
                                        estimatedMilesBd.toPlainString()
                                    )
                                }
                            }
                            // Copying the whole text into the builder loses nothing, because no
                            // spans are set until the second pass.
                            spannableString.replace(0, spannableString.length, text)
                        }
                        "{_pace}" -> {
                            // Handled in the second pass
                        }
                        "{_speed}" -> {
                            // Both branches read the same metres-per-hour value and differ only in
                            // the AppUtils formatter; replace substitutes every occurrence of
                            // {_speed}.
                            if (hasMetricUnitsEnabled) {
                                // Metric value
                                val estimatedMeters: Double? =
                                    splitResultData.estimatedMetersH
                                text = text.replace(
                                    "{_speed}",
                                    AppUtils.calculateEstimatedMeters(estimatedMeters)
                                )
                            } else {
                                // Imperial value
                                val estimatedMeters: Double? =
                                    splitResultData.estimatedMetersH
                                text = text.replace(
                                    "{_speed}",
                                    AppUtils.calculateEstimatedMiles(estimatedMeters)
                                )
                            }
                            spannableString.replace(0, spannableString.length, text)
                        }
                        else -> {
                            // Any other underscore placeholder is removed, so nothing is spoken
                            // for it.
                            text = text.replace(match.value, "")
                            spannableString.replace(0, spannableString.length, text)
                        }
                    }
                }
                else -> {
                    // A pipe splits a placeholder into a field part and a modifier part, so
                    // "{time|duration}" gives "{time" and "duration}"; the field name without
                    // braces is looked up on splitResultData through
                    // AppUtils.extractValueByReflection.
                    val frags = match.value.split("|")
                    if (frags.size > 1) {
                        val placeholder: String = frags[0]
                        val formatted_sub_value =
                            frags[0].replace("{", "").replace("}", "")
                        val value: String = AppUtils.extractValueByReflection(
                            formatted_sub_value,
                            splitResultData, ""
                        )
                        if (value.isNotEmpty()) {
                            // With value 402, "{time|duration}" becomes "402|duration}". The
                            // duration modifier is kept so the second pass can find that exact
                            // string, while any other modifier is stripped to leave only the
                            // value.
                            text = text.replace(placeholder, value)
                            spannableString.replace(0, spannableString.length, text)
                            val unitModifier: String = frags[1]
                            when (unitModifier.replace("{", "").replace("}", "")) {
                                "duration" -> {
                                    // Handled in the second pass
                                }
                                else -> {
                                    text = text.replace("|$unitModifier", "")
                                    spannableString.replace(
                                        0,
                                        spannableString.length,
                                        text
                                    )
                                }
                            }
                        } else {
                            // An empty value removes both halves of the placeholder, so nothing is
                            // spoken in its place.
                            text = text.replace(placeholder, "")
                            text = text.replace("|${frags[1]}", "")
                            spannableString.replace(0, spannableString.length, text)
                        }
                    } else {
                        // A placeholder without a pipe is replaced by the reflected value, which
                        // may be empty.
                        val placeholder = match.value
                        val fieldName = match.value.replace("{", "").replace("}", "")
                        val value: String = AppUtils.extractValueByReflection(
                            fieldName,
                            splitResultData, ""
                        )
                        text = text.replace(placeholder, value)
                        spannableString.replace(0, spannableString.length, text)
                    }
                }
            }
            if (result == null) {
                Log.d("MIKA-PRL-1471", "TTS: No recent split result data -> Not speaking anything")
                text = ""
            }
        }

        // Drops the placeholder from text and spannableString alike, so later indexes still line up.
        fun dropPlaceholder(placeholder: String) {
            // indexOf and replaceFirst both act on the first occurrence, so the same range is
            // removed from text and from the builder.
            val charIndex = text.indexOf(placeholder)
            if (charIndex >= 0) {
                text = text.replaceFirst(placeholder, "")
                spannableString.delete(charIndex, charIndex + placeholder.length)
            }
        }

        // In this second pass only spans are added, apart from dropPlaceholder deletions, so text
        // and the builder keep matching characters and the offsets found in text stay valid.
        matches.forEach { match ->
            when {
                match.value.startsWith("{_") -> {
                    when (match.value) {
                        "{_estimatedFinishTime}" -> {
                            // Without a predicted split the placeholder is deleted; otherwise its
                            // time is passed as the duration to be spoken over the placeholder's
                            // characters.
                            val lastPredictedSplit = splitResultData.lastPredictedSplit
                            if (lastPredictedSplit != null) {
                                spannableString = getDurationPronunciation(
                                    spannableString,
                                    lastPredictedSplit.time.toString(),
                                    text,
                                    "_estimatedFinishTime}"
                                )
                            } else {
                                dropPlaceholder(match.value)
                            }
                        }
                        "{_pace}" -> {
                            val estimatedMetersH = splitResultData.estimatedMetersH
                            if (estimatedMetersH == null || estimatedMetersH == 0.0) {
                                // Without a speed estimate, the placeholder is dropped from the
                                // spoken text.
                                dropPlaceholder(match.value)
                            } else if (hasMetricUnitsEnabled) {
                                // Metric pace: 1 / metres-per-hour * 60000 gives minutes per
                                // kilometre, and the later * 60 gives seconds. At 9000 m/h that is
                                // 6.666…, rounded to 6.7, then 402 seconds, read as 6 minutes 42
                                // seconds. Rounding to a tenth of a minute means the spoken
                                // seconds are always a multiple of 6. A missing or zero
                                // estimatedMetersH is handled above.
                                val estimatedMinutes =
                                    (1 / splitResultData.estimatedMetersH!!)
                                val paceBd = BigDecimal(estimatedMinutes * 60000)
                                    .setScale(1, RoundingMode.HALF_UP)
                                spannableString = getDurationPronunciation(
                                    spannableString,
                                    paceBd.multiply(BigDecimal(60)).toLong().toString(),
                                    text,
                                    "_pace"
                                )
                            } else {
                                // Imperial value
                                val estimatedMinutes =
                                    1 / (splitResultData.estimatedMetersH!! / 1000.0 / 1.609344)
                                // Imperial pace: metres per hour / 1000 / 1.609344 gives miles per
                                // hour, the reciprocal times 60 gives minutes per mile, and the
                                // later * 60 gives seconds. At 9000 m/h that is 10.729…, rounded
                                // to 10.7, then 642 seconds, read as 10 minutes 42 seconds.
                                val paceBd = BigDecimal(estimatedMinutes * 60)
                                    .setScale(1, RoundingMode.HALF_UP)
                                spannableString = getDurationPronunciation(
                                    spannableString,
                                    paceBd.multiply(BigDecimal(60)).toLong().toString(),
                                    text,
                                    "_pace"
                                )
                            }
                        }
                        "{_racetime}" -> {
                            // The current race time in seconds comes from AppUtils and is spoken
                            // over the placeholder; when that value is not positive, the
                            // placeholder characters are left as they are.
                            val racetime: Long =
                                AppUtils.calcCurrentRaceTimeInSeconds(splitResultData.startDateTime)
                            spannableString = getDurationPronunciation(
                                spannableString,
                                racetime.toString(),
                                text,
                                "_racetime}"
                            )
                        }
                    }
                }
                else -> {
                    val frags = match.value.split("|")
                    // Only two-part placeholders are spanned here. The value is read again and
                    // must equal what the first pass inserted, because "$value|duration}", for
                    // example "402|duration}", is searched for literally.
                    if (frags.size == 2) {
                        val placeholder = frags[0]
                        val formatted_sub_value =
                            frags[0].replace("{", "").replace("}", "")
                        val value: String = AppUtils.extractValueByReflection(
                            formatted_sub_value,
                            splitResultData, ""
                        )
                        if (value.isNotEmpty()) {
                            val unitModifier = frags[1]
                            when (unitModifier.replace("{", "").replace("}", "")) {
                                "duration" -> {
                                    spannableString = getDurationPronunciation(
                                        spannableString,
                                        value,
                                        text,
                                        "$value|duration}"
                                    )
                                }
                                else -> {}
                            }
                        }
                    }
                }
            }

        }
        return spannableString
    }
}
