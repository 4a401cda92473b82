/*
 * Tracks a meeting's audio files on disk and exposes their paths through LiveData.
 * checkCurrentLocalFiles rebuilds the list from files whose length matches the configured size.
 * downloadFiles starts one IO coroutine per distinct link and appends paths on the main thread
 * when each finishes. deleteLocalFiles cancels those jobs, empties the meeting directory and
 * clears the list. Files live under the given folder, then meetingId, then a name taken from the
 * link, and checkDownloadState only logs progress every five seconds.
 */
package de.cyverix.app.audioexperience

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.cyverix.app.common.dom.AudioExperience
import de.cyverix.app.common.util.toFileName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.SocketException
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList

class AudioExperienceDialogViewModel : ViewModel() {

    private val listOfLocalFiles by lazy {
        MutableLiveData<List<String>>()
    }

    /**
     * Copy-on-write, so checkDownloadState can iterate a stable snapshot on an IO thread while
     * downloadFiles adds jobs.
     */
    private var listOfJobs: MutableList<Job> = CopyOnWriteArrayList()

    val isAudioExperienceEnabled by lazy {
        MutableLiveData<Boolean>()
    }

    init{
        // Starts as an empty list so that observers see no files before any check runs.
        listOfLocalFiles.value = mutableListOf()
    }

    /**
     * Returns the list of paths, so the number of files comes from its size.
     */
    fun getNumberOfLocalFiles(): LiveData<List<String>> = listOfLocalFiles

    /**
     * True only if the file exists and its length equals audioExperience.size. An existing file of
     * any other length is deleted, so a partial download is removed and fetched again. For
     * example, size 5000 with 3000 bytes on disk gives false.
     */
    private fun fileIsAvailableLocal(audioExperience: AudioExperience, externalFiles: File, meetingId: String): Boolean{
        val fileName = audioExperience.link.toFileName()
        val path = "${externalFiles.path}/${meetingId}/${fileName}"
        val file = File(path)
        if(file.exists()){
            if(file.length() == audioExperience.size) {
                return true
            } else {
                Log.d("MIKA-PRL-1471", "Deleting local file $file does not match size: local: ${file.length()} config: ${audioExperience.size}")
                file.delete()
            }
        }
        return false
    }

    /**
     * Replaces the whole list, so two entries sharing one link add the same path twice. postValue
     * lets this run off the main thread, and the update arrives later.
     */
    fun checkCurrentLocalFiles(listOfAudioExperience: List<AudioExperience>, externalFiles: File, meetingId: String){
        val newList = mutableListOf<String>()
        listOfAudioExperience.forEach{
            if(fileIsAvailableLocal(it, externalFiles, meetingId)){
                val fileName = it.link.toFileName()
                val path = "${externalFiles.path}/${meetingId}/${fileName}"
                newList.add(path)
            }
        }
        listOfLocalFiles.postValue(newList)
    }

    /**
     * Adds the path once per entry it stands for; the coroutines call this concurrently.
     */
    private suspend fun addLocalFile(path: String, entries: Int) = withContext(Dispatchers.Main) {
        // Reading and writing on the main thread serialises the concurrent completions, so none
        // overwrites another's addition. For example, entries 3 appends the path three times.
        listOfLocalFiles.value = listOfLocalFiles.value.orEmpty() + List(entries) { path }
    }

    /**
     * One IO coroutine per distinct link, so entries sharing a link download one file once. The
     * jobs are kept so that deleteLocalFiles can cancel them.
     */
    fun downloadFiles(listOfAudioExperience: List<AudioExperience>, externalFiles: File, meetingId: String){
        listOfAudioExperience.groupBy { it.link }.forEach { (urlString, entries) ->
            val job = viewModelScope.launch(Dispatchers.IO) {
                val fileName = urlString.toFileName()

                // The file counts as available only if it passes the size check.
                if(fileIsAvailableLocal(entries.first(), externalFiles, meetingId)){
                    addLocalFile("${externalFiles.path}/${meetingId}/${fileName}", entries.size)
                    return@launch
                }
                try {
                    val url = URL(urlString)
                    BufferedInputStream(url.openStream()).use { bufferedInputStream ->

                        val dir = File("${externalFiles.path}/${meetingId}")
                        // mkdir creates only the last level, so externalFiles must already exist.
                        if(!dir.exists()){
                            dir.mkdir()
                        }
                        FileOutputStream("${externalFiles.path}/${meetingId}/${fileName}").use { fileOutputStream ->
                            val read = ByteArray(1024)
                            var count: Int
                            // Copies in 1 KB chunks. ensureActive throws CancellationException
                            // between chunks, and because that is not an IOException the catches
                            // below let it through. A cancelled download leaves a partial file,
                            // which the size check later deletes.
                            while (bufferedInputStream.read(read).also { count = it } != -1) {
                                ensureActive()
                                fileOutputStream.write(read, 0, count)
                            }
                            fileOutputStream.flush()
                        }
                    }
                    Log.d("MIKA-PRL-1471", "Downloaded: ${externalFiles.path}/${meetingId}/${fileName}")
                    // Checked again after the streams close, so a download cancelled at the very
                    // end does not add its path.
                    ensureActive()
                    addLocalFile("${externalFiles.path}/${meetingId}/${fileName}", entries.size)
                    val job = coroutineContext[Job]
                        ?: error("Scope cannot be cancelled because it does not have a job: $this")
                    job.cancel()
                } catch (ex: SocketException){
                    Log.d( "MIKA-PRL-1471","Lost network... aborting")
                } catch (ex: IOException){
                    Log.d( "MIKA-PRL-1471","Download failed... aborting")
                }

            }
            listOfJobs.add(job)
        }
    }

    /**
     * This loop only writes diagnostics. The caller must cancel the returned Job, because
     * otherwise isActive stays true for the whole life of viewModelScope.
     */
    fun checkDownloadState(internalPathToFolder: File, meetingId: String): Job {
        return viewModelScope.launch (Dispatchers.IO) {
            while (isActive) {
                Log.d( "MIKA-PRL-1471","NUMBER OF JOBS: ${listOfJobs.size}")
                listOfJobs.map { Log.d( "MIKA-PRL-1471","Active: ${it.isActive}, completed: ${it.isCompleted}") }
                val localDirectory = File("${internalPathToFolder.path}/${meetingId}")
                if(localDirectory.exists()){
                    val numberOfLocalFiles = localDirectory.listFiles()
                    Log.d( "MIKA-PRL-1471","Local files: ${numberOfLocalFiles.size}")
                }
                delay(5000)
            }

        }
    }

    fun deleteLocalFiles(internalPathToFolder: File, meetingId: String?){
        // A blank id would make the path the parent folder itself, so null or blank ids do
        // nothing.
        if(!meetingId.isNullOrBlank()) {
            listOfJobs.map { job -> job.cancel() }
            // A fresh list keeps the cancelled jobs out of later downloads and logging.
            listOfJobs = CopyOnWriteArrayList()
            val localDir = File("${internalPathToFolder.path}/${meetingId}")
            Log.d( "MIKA-PRL-1471","Deleting local dir: ${localDir.path}")
            if(localDir.exists()) {
                // Only direct children are deleted, so the final localDir.delete() succeeds only
                // if the directory is then empty.
                localDir.listFiles()!!.forEach {
                    it.delete()
                }
            }
            // Setting value directly requires this call to run on the main thread.
            listOfLocalFiles.value = mutableListOf()
            listOfLocalFiles.postValue(listOfLocalFiles.value)
            Log.d( "MIKA-PRL-1471","Deleted: ${localDir.delete()}")
        }
    }
}
