package de.cyverix.app.tracking.task.api

import android.os.AsyncTask
import android.util.Log
import android.view.View

import com.google.gson.Gson

import de.cyverix.app.common.ApiClient
import de.cyverix.app.tracking.LoginActivity
import de.cyverix.app.tracking.dom.RecordLocator

import javax.inject.Inject

/**
 * Looks up the record locator for the entered registration id and checks that one of its last
 * names matches the entered one (ignoring case and surrounding blanks) and that it belongs to the
 * meeting. The activity gets the record, or null when the lookup failed or did not match.
 */
class LoginAsyncTask(
    private val activity: LoginActivity,
    private val meetingId: String,
    private val registrationId: String,
    private val lastName: String
) : AsyncTask<Void, Void, RecordLocator?>() {

    @JvmField
    @Inject
    var apiClient: ApiClient? = null

    @JvmField
    @Inject
    var gson: Gson? = null

    init {
        activity.mikaApplication.component.inject(this)
    }

    override fun onPreExecute() {
        activity.binding?.progressBarHolder?.visibility = View.VISIBLE
    }

    override fun doInBackground(vararg params: Void?): RecordLocator? {
        try {
            val response = apiClient!!.getRecordLocator(registrationId.trim()).execute()
            val body = response.body()
            if (body != null && response.code() == 200) {
                val recordLocator = gson!!.fromJson(body.string(), RecordLocator::class.java)
                val lastNames = recordLocator?.lastnames ?: listOfNotNull(recordLocator?.lastname)
                if (recordLocator != null
                    && lastNames.any { it.trim().equals(lastName.trim(), ignoreCase = true) }
                    && (recordLocator.idMeeting == null || recordLocator.idMeeting == meetingId)
                ) {
                    return recordLocator
                }
                Log.i("APP-PRL-1471", "Record locator $registrationId does not match the entered last name or meeting $meetingId")
                return null
            }
            Log.w("APP-PRL-1471", "Could not process Get-RecordLocator for $registrationId ; Response code: ${response.code()}")
        } catch (e: Exception) {
            Log.e("APP-PRL-1471", "Could not process Get-RecordLocator for $registrationId ; ExceptionMsg: $e", e)
        }
        return null
    }

    override fun onPostExecute(recordLocator: RecordLocator?) {
        activity.binding?.progressBarHolder?.visibility = View.GONE
        activity.onLogInResult(recordLocator)
    }
}
