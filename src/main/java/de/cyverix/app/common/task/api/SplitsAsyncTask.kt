/*
 * Fetches split results for one participant in the application's current meeting and delivers them
 * to callbacks. doInBackground calls apiClient synchronously and parses the body with gson into
 * Splits. onPostExecute then runs on the main thread: it starts a database write through
 * SplitResultRepository and passes the list either to single loaders or to one multi loader. The
 * constructor used decides which of the two loader fields is set. Each constructor also injects
 * gson and apiClient, and doInBackground needs both of them.
 */
package de.cyverix.app.common.task.api

import android.app.Activity
import android.os.AsyncTask
import android.util.Log

import com.google.gson.Gson

import de.cyverix.app.MikaApplication
import de.cyverix.app.common.ApiClient
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.data.AppDatabase
import de.cyverix.app.common.data.SplitResultRepository
import de.cyverix.app.common.dom.SplitResult
import de.cyverix.app.common.dom.Splits

import javax.inject.Inject

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The only input used is params[0], the participant id. A null result means no usable data, and
 * onPostExecute then does nothing.
 */
class SplitsAsyncTask : AsyncTask<String, Void, List<SplitResult>?> {

    private val mikaApplication: MikaApplication

    /**
     * Set by mikaApplication.component.inject in every constructor and dereferenced with !! in
     * doInBackground.
     */
    @JvmField
    @Inject
    var gson: Gson? = null

    @JvmField
    @Inject
    var apiClient: ApiClient? = null

    /**
     * Each constructor sets exactly one of these two loader fields and leaves the other null;
     * onPostExecute picks its delivery path by which one is non-null.
     */
    private val singleResultLoaders: List<SingleSplitResultLoader>?
    private val multiResultsLoader: MultiSplitResultsLoader?
    private val prepareResponse: Boolean

    companion object {
        @JvmStatic
        fun createForSingleLoader(
            activity: Activity,
            singleSplitResultLoader: SingleSplitResultLoader
        ): SplitsAsyncTask {
            return SplitsAsyncTask(activity, singleSplitResultLoader)
        }

        @JvmStatic
        fun createForSingleLoader(
            activity: MikaApplication,
            vararg singleSplitResultLoaders: SingleSplitResultLoader
        ): SplitsAsyncTask {
            return SplitsAsyncTask(activity, *singleSplitResultLoaders)
        }

        /**
         * A null activity throws NullPointerException at the !! below.
         */
        @JvmStatic
        fun createForSingleLoader(
            activity: Activity?,
            vararg singleSplitResultLoaders: SingleSplitResultLoader
        ): SplitsAsyncTask {
            return SplitsAsyncTask(activity!!, *singleSplitResultLoaders)
        }

        @JvmStatic
        fun createForMultiLoader(
            activity: Activity,
            multiSplitResultsLoader: MultiSplitResultsLoader
        ): SplitsAsyncTask {
            return SplitsAsyncTask(activity, multiSplitResultsLoader, true)
        }

        /**
         * Function to create a SplitsAsyncTask for multi split result loaders that indicates it should not filter the response data.
         * E.g. a relay race returns two entries for the same participantId (not just the one matching the eventKey parameter).
         * Those different entries contain the split data for the different relay legs.
         */
        @JvmStatic
        fun createForMultiLoaderWithNoFilter(
            activity: Activity,
            multiSplitResultsLoader: MultiSplitResultsLoader
        ): SplitsAsyncTask {
            return SplitsAsyncTask(activity, multiSplitResultsLoader, false)
        }
    }

    constructor(activity: Activity, vararg singleSplitResultLoaders: SingleSplitResultLoader) {
        singleResultLoaders = singleSplitResultLoaders.asList()
        multiResultsLoader = null
        prepareResponse = true
        // Throws ClassCastException if the activity's application is not a MikaApplication.
        mikaApplication = activity.application as MikaApplication
        mikaApplication.component.inject(this)
    }

    constructor(activity: MikaApplication, vararg singleSplitResultLoaders: SingleSplitResultLoader) {
        singleResultLoaders = singleSplitResultLoaders.asList()
        multiResultsLoader = null
        prepareResponse = true
        mikaApplication = activity
        mikaApplication.component.inject(this)
    }

    constructor(activity: Activity, multiSplitResultsLoader: MultiSplitResultsLoader, prepareResponse: Boolean) {
        singleResultLoaders = null
        multiResultsLoader = multiSplitResultsLoader
        this.prepareResponse = prepareResponse
        mikaApplication = activity.application as MikaApplication
        mikaApplication.component.inject(this)
    }

    /**
     * Interface to be implemented in order to asynchronously return result(s) when request has been finished.
     */
    interface MultiSplitResultsLoader {
        fun onSplitResultsLoaded(splitResults: List<SplitResult>?)
    }

    /**
     * Interface to be implemented in order to asynchronously return result(s) when request has been finished.
     */
    interface SingleSplitResultLoader {
        fun onSplitResultLoaded(splitResult: SplitResult?)
    }

    /**
     * Keeps the first entry for each idParticipant in list order and removes later ones in place.
     * For example, [A leg1, A leg2, B] becomes [A leg1, B]. A null id is tracked like any other
     * value, so only the first null-id entry stays.
     */
    private fun prepareResponse(splitResults: MutableList<SplitResult>?) {
        var idParticipant: String?
        val processed: MutableSet<String?> = hashSetOf<String?>()
        splitResults?.run {
            listIterator().apply {
                while (hasNext()) {
                    val splitResult = next()
                    idParticipant = splitResult.idParticipant
                    if (processed.contains(idParticipant)) {
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // while the loop is still walking the list.
                        remove()
                        Log.v("MIKA-PRL-1471", "Relay case: ignoring split data for participantId '%s' with event key '%s' : %s"
                                .format(splitResult.idParticipant, splitResult.eventKey, splitResult.displayName))
                    } else
                        processed += idParticipant
                }
            }
        }
    }

    override fun doInBackground(vararg params: String): List<SplitResult>? {

        // Inside this block, this is the participant id and it is the meeting id.
        params[0].run {
            mikaApplication.meetingId.let {
                // Returns an empty list, not null, so onPostExecute still runs. Single loaders
                // then get no callback, while a multi loader receives an empty list.
                if (isNullOrEmpty() || it.isNullOrEmpty()) return emptyList()

                Log.d("MIKA-PRL-1471", "Load Splits for participantId: %s".format(this))

                try {

                    // Runs on the background thread, so the blocking execute() is allowed here.
                    val response = apiClient!!.getSplits(it, this, AppConstants.PARAM_USER_LANG).execute()
                    if (response != null) {
                        val body = response.body()
                        // Only a non-null body with HTTP 200 is parsed. Any other response falls
                        // through to the warning and a null result.
                        if (body != null && response.raw().code == 200) {
                            val json = body.string()

                            // Returns the parsed results, which may themselves be null. If Gson
                            // yields null, for example for an empty body, the code logs and
                            // returns null.
                            gson!!.fromJson(json, Splits::class.java)?.let {
                                return it.results
                            }
                            Log.i("MIKA-PRL-1471", "Splits Response contains no split data")
                            return null
                        }
                    }
                    Log.w(
                        "MIKA-PRL-1471", "Could not process Get-Splits for participantId: %s and meetingId: %s ; Response code: %s"
                            .format(this, it, response?.raw()?.code?.toString() ?: "null")
                    )
                } catch (e: Exception) {
                    Log.e("MIKA-PRL-1471", "Could not process Get-Splits for participantId: %s and meetingId: %s; ExceptionMsg: %s"
                            .format(this, it, e), e)
                }
                return null
            }
        }
    }

    override fun onPostExecute(splitResults: List<SplitResult>?) {
        // On null, nothing is stored and no loader is called, so callers are never notified of a
        // failure.
        if (splitResults == null) return
        // 1. Update database
        mikaApplication.applicationContext.let {
            AppDatabase.getInstance(it).splitResultDao().let { dao ->
                SplitResultRepository.getInstance(dao).run {
                    // fire and forget - the database write does not affect the task execution itself
                    MainScope().launch { createSplitResultsData(splitResults) }
                }
            }
        }
        // 2. Pass results back using the provided callback functionality
        singleResultLoaders?.let {
            // An empty list reaches no single loader. With more than one entry, only the first is
            // delivered and the count is logged.
            if (splitResults.isNotEmpty()) {
                if (splitResults.size != 1) {
                    Log.w("MIKA-PRL-1471", "Splits Response contains unexpected number of split results: " + splitResults.size)
                }

                //set the result on all registered loaders
                for (loader in singleResultLoaders) {
                    loader.onSplitResultLoaded(splitResults.get(0))
                }
            }
        } ?: run {
            multiResultsLoader?.let {
                // Copies the result into a new mutable list so that prepareResponse can remove
                // entries without changing the list passed to the database write.
                splitResults.toMutableList().let { toBePrepared ->
                    if (prepareResponse)
                        prepareResponse(toBePrepared)
                    multiResultsLoader.onSplitResultsLoaded(toBePrepared)
                }
            } ?: run {
                Log.e("MIKA-PRL-1471", "onPostExecute: Could not pass results to callback interface")
            }
        }

    }

}
