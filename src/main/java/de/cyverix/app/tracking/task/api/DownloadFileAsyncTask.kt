/*
 * Downloads the file behind an AudioExperience link on a background thread and saves it in a
 * subfolder, named after the meeting id, of the app's external music directory. It returns the
 * saved path. The URL is opened twice: once to read the reported content length for progress, then
 * again to stream the bytes in 1 KB chunks. The context must be a MeetingBaseActivity, because its
 * meetingId names the subfolder.
 */
package de.cyverix.app.tracking.task.api

import android.content.Context
import android.os.AsyncTask
import android.os.Environment
import android.util.Log

import de.cyverix.app.common.MeetingBaseActivity
import de.cyverix.app.common.dom.AudioExperience

import de.cyverix.app.common.util.toFileName

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL

class DownloadFileAsyncTask(private val context: Context ): AsyncTask<AudioExperience, Int, String>() {

    override fun doInBackground(vararg params: AudioExperience?): String {
        val link = params.get(0)?.link;
        val filename = link.toFileName()
        val file = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC)

        val url = URL(link)
        val connection = url.openConnection()
        connection.connect()
        val fileLength = connection.contentLength

        val input = BufferedInputStream(url.openStream())
        try {
            // The cast throws ClassCastException for any other context type, before anything is
            // written.
            val mainActivity = context as MeetingBaseActivity
            val dir = File(file?.path + '/' + mainActivity.meetingId)
            if(!dir.exists()){
                // mkdir creates only this last folder level, so the music directory itself must
                // already exist.
                dir.mkdir()
            }

            val outPath = file?.path + '/' + mainActivity.meetingId + '/' + filename
            val output = FileOutputStream(outPath)
            try {
                val data = ByteArray(1024)
                var total: Long = 0
                var count: Int = 0

                count = input.read(data)
                // read returns -1 at end of stream, and a short last chunk writes only count
                // bytes.
                while (count != -1) {
                    total += count
                    // Progress is a percentage of the reported content length. For example, 512000 of
                    // 1024000 bytes read gives 50. An unknown length (-1) or 0 gives no progress.
                    if (fileLength > 0) publishProgress( (total * 100 / fileLength).toInt())
                    output.write(data, 0, count)
                    count = input.read(data)
                }

                output.flush()
            } catch (e: Exception) {
                output.close()
                // The partial file is removed so no truncated download is left behind, then the
                // error goes on to the caller.
                File(outPath).delete()
                throw e
            } finally {
                output.close()
            }

            Log.d("MIKA-PRL-1471", "Downloaded: "+ outPath)

            return outPath
        } finally {
            input.close()
        }
    }
}
