/*
 * Shows a login screen for a tracking module, where the user enters a registration id and a last
 * name, and sends them to LoginAsyncTask. onCreate inflates the layout, finds the TrackingModule,
 * themes the screen and then presses the login button itself. This lets a launch intent carrying
 * both values log in with no typing. onLogInResult takes a RecordLocator and does one of three
 * things: forwards a relay login, stores the login and opens the next tracking screen, or shows a
 * failure snackbar when the locator is null. Static companion handlers link click listeners to the
 * info dialog, the help link and the login task.
 */
package de.cyverix.app.tracking

import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.viewmodel.CreationExtras
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.squareup.picasso.Picasso
import org.apache.commons.lang3.StringUtils
import de.cyverix.app.R
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.MeetingBaseActivity
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.TrackingModule
import de.cyverix.app.common.widget.MikaTextView
import de.cyverix.app.databinding.ActivityLoginBinding
import de.cyverix.app.databinding.ToolbarBinding
import de.cyverix.app.push.AWSUtils
import de.cyverix.app.push.MessageTypeEnum
import de.cyverix.app.push.PushNotificationSetupHandler
import de.cyverix.app.realm.dom.Login
import de.cyverix.app.tracking.dom.RecordLocator
import de.cyverix.app.tracking.task.api.LoginAsyncTask
import de.cyverix.app.tracking.tutorial.TutorialActivity

/**
 * Every path first checks meetingId, so nothing is inflated or sent for a missing meeting.
 */
class LoginActivity : MeetingBaseActivity() {

    /**
     * Set only in onCreate after the meetingId check, so the !! accesses below hold only once
     * onCreate got past that return.
     */
    var binding: ActivityLoginBinding? = null
    private var module: TrackingModule? = null
    private var toolbarBinding: ToolbarBinding? = null
    /**
     * Created along with the activity, so it posts to the looper of the thread that built the
     * activity; showInfoDialog uses it to fill the dialog later.
     */
    private val handler: Handler = Handler()

    /**
     * Colours the background, toolbar, fields and button from the module and sets every label and
     * hint through getI18Nstring. It also picks what the description link does on click. It throws
     * if module.content is null.
     */
    private fun initTheme() {
        // onCreate sets the module just before; it is null when meetingConfig or the tracking
        // module is missing, and then the theme is left as it is.
        val module = module ?: return
        binding!!.mainScreen.setBackgroundColor(module.getColor(3, Color.LTGRAY))
        val supportActionBar = supportActionBar
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(module.getColor(28, Color.WHITE)))
        toolbarBinding!!.toolbarTitle.setText(getI18Nstring(module.captionTile, "*** Login ***"))
        toolbarBinding!!.toolbarTitle.setTextColor(module.getColor(30, Color.DKGRAY))
        val colorFilter = PorterDuffColorFilter(module.getColor(29, Color.BLACK), PorterDuff.Mode.SRC_ATOP)
        val navigationIcon = toolbarBinding!!.toolbar.navigationIcon
        if (navigationIcon != null) navigationIcon.colorFilter = colorFilter
        val overflowIcon = toolbarBinding!!.toolbar.overflowIcon
        if (overflowIcon != null) overflowIcon.colorFilter = colorFilter
        val collapseIcon = toolbarBinding!!.toolbar.collapseIcon
        if (collapseIcon != null) collapseIcon.colorFilter = colorFilter
        binding!!.loginDescription.setTextColor(module.getColor(4, Color.BLACK))
        binding!!.loginDescription.setText(getI18Nstring(I18N.Key.TRACKING_LOGIN_TEXT))
        binding!!.loginDescriptionLink.setTextColor(module.getColor(4, Color.BLACK))
        binding!!.loginRegistrationId.setTextColor(module.getColor(7, Color.BLACK))
        binding!!.loginLastName.setTextColor(module.getColor(7, Color.BLACK))
        binding!!.loginRegistrationId.setBackgroundColor(module.getColor(5, Color.WHITE))
        binding!!.loginLastName.setBackgroundColor(module.getColor(5, Color.WHITE))
        binding!!.loginRegistrationId.setHintTextColor(module.getColor(8, -0xf0f10))
        binding!!.loginLastName.setHintTextColor(module.getColor(8, -0xf0f10))
        binding!!.loginRegistrationId.setHint(getI18Nstring(I18N.Key.TRACKING_PLACEHOLDER_REGID))
        binding!!.loginLastName.setHint(getI18Nstring(I18N.Key.TRACKING_PLACEHOLDER_LASTNAME))
        binding!!.loginButton.setText(getI18Nstring(I18N.Key.TRACKING_LOGIN_BUTTON))
        binding!!.loginButton.setTextColor(module.getColor(40, Color.DKGRAY))
        binding!!.loginButton.background.setTint(module.getColor(38, Color.WHITE))
        binding!!.loginButton.setStrokeColor(ColorStateList.valueOf(module.getColor(39, Color.WHITE)))
        binding!!.loginDescriptionLink.setText(getI18Nstring(I18N.Key.TRACKING_HELP_REGID))
        // The link is underlined by adding a paint flag to the existing ones. With no loginFaq it
        // opens the registration-id help URL. With a loginFaq that has a non-blank link, that link
        // is passed through getI18Nstring and opened. Otherwise it shows the info dialog.
        binding!!.loginDescriptionLink.setPaintFlags(binding!!.loginDescriptionLink.paintFlags or Paint.UNDERLINE_TEXT_FLAG)

        // configure info link
        if (module.content!!.loginFaq == null) {
            // -> no bubble, open registration id help link
            binding!!.loginDescriptionLink.setOnClickListener { view -> onHelpRegIdClick(this, view) }
        } else if (StringUtils.isNotBlank(if (module.content!!.loginFaq != null) module.content!!.loginFaq!!.link else null)) {
            // -> no bubble, but open FAQ link in browser on click
            binding!!.loginDescriptionLink.setOnClickListener { view ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getI18Nstring(module.content!!.loginFaq?.link))))
            }
        } else {
            // -> bubble
            binding!!.loginDescriptionLink.setOnClickListener { view -> onInfoLinkClick(this, view) }
        }

        setStatusBarColor(module.getColor(28, Color.LTGRAY), module.lightStatusbar)
    }

    /**
     * Null extras leave the fields empty, and the click that follows then does nothing, because
     * onLoginButtonClick needs both values non-blank.
     */
    private fun loadIntentData() {
        val intent = intent
        val lastName = intent.getStringExtra(AppConstants.INTENT_KEY_LOGIN_LASTNAME)
        val regId = intent.getStringExtra(AppConstants.INTENT_KEY_LOGIN_ID)
        binding!!.loginLastName.setText(lastName)
        binding!!.loginRegistrationId.setText(regId)
        // Sends the prefilled values through the same listener a real tap would use. It must run
        // after onCreate has set that listener.
        binding!!.loginButton.callOnClick()
    }

    /**
     * Subscribes to the participant topic built from the meeting and participant ids. Both are
     * asserted non-null, so a null id throws here before any setup call.
     */
    private fun registerForParticipantPush(participantId: String?, meetingId: String?) {
        Log.w("APP-PRL-1471","REGISTER PARTICIPANT")
        val intent = Intent()
        intent.putExtra(PushNotificationSetupHandler.P_TOPIC_NAME, AWSUtils.getTopicNameForParticipant(meetingId!!, participantId!!))
        intent.putExtra(PushNotificationSetupHandler.P_MEETING_ID, meetingId)
        intent.putExtra(PushNotificationSetupHandler.P_MESSAGE_TYPE, MessageTypeEnum.favorite)
        // Nothing happens if pushNotificationSetupHandler is null.
        pushNotificationSetupHandler?.setup(PushNotificationSetupHandler.Setup.SUBSCRIPTION, intent)
    }

    /**
     * Opens the FAQ bubble with a custom layout. Its views are filled in a later pass through the
     * handler, after show() has returned.
     */
    private fun showInfoDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setView(R.layout.dialog_login)
        val popup = builder.create()
        popup.show()
        // The buttons are looked up only after show(); the text colours are set on those returned
        // buttons.
        popup.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK)
        popup.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
        // populateInfoDialog asserts module non-null, so filling is skipped without a module and
        // the dialog stays as the layout defines it.
        if (module != null) {
            handler.post { populateInfoDialog(popup, this) }
        }
    }

    /**
     * Returns empty extras instead of any the base class would supply.
     */
    override val defaultViewModelCreationExtras: CreationExtras
        get() = CreationExtras.Empty

    /**
     * Set-up order matters: the binding must exist before the toolbar binds to it. The module must
     * be found before initTheme, and the click listener must be set before loadIntentData fires
     * it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no meeting the activity leaves the layout unset and stays blank.
        if (meetingId == null) return

        binding = ActivityLoginBinding.inflate(layoutInflater)
        toolbarBinding = ToolbarBinding.bind(binding!!.mainScreen)
        setContentView(binding!!.root)
        setSupportActionBar(toolbarBinding!!.toolbar)

        supportActionBar!!.setDisplayShowCustomEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        // A missing module comes back as MeetingConfig.NULL_OBJECT, so the safe cast gives null,
        // as for a module of another type.
        module = meetingConfig?.getModuleByName(moduleName) as? TrackingModule
        initNavigationDrawer()

        binding!!.loginButton.setOnClickListener { view -> onLoginButtonClick(this, view) }
        initTheme()
        loadIntentData()
    }

    /**
     * A non-null locator with relay true goes to LoginRelayActivity and finishes here without
     * storing a login. Any other non-null locator is stored and leads on to the tracking screens.
     * Null means a failed login and keeps the user on this screen.
     */
    fun onLogInResult(recordLocator: RecordLocator?) {

        if (meetingId == null) return

        // store login
        if (recordLocator != null) {

            // go to relay landing page
            if (recordLocator.relay == true) {
                val intent = Intent(this, LoginRelayActivity::class.java)
                val moduleName = meetingConfig?.getFirstModuleNameByType("tracking")
                // The module name comes from the first module of type "tracking" in the meeting
                // config, not from this activity's moduleName, and is left out when none is found.
                if(moduleName!= null) intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
                intent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID, recordLocator.idParticipant)
                startActivity(intent)
                finish()
                return
            }

            // persist login
            val loginData = Login()
            loginData.meetingId = meetingId
            loginData.participantId = recordLocator.idParticipant
            loginData.personId = recordLocator.idPerson
            loginData.eventKey = recordLocator.eventKey
            loginData.isTutorialDisabled = false
            // The stored Login holds the meeting id from this activity but the participant, person
            // and event key from the locator.
            loginStorage.store(loginData)

            // switch push subscription from favorite to participant
            Log.i("APP-PRL-1471","Logged in RecordLocator: ${recordLocator.recordLocator} ; Participant: ${recordLocator.idParticipant}")
            // Runs only when favorite push is in use and participant push is enabled in the global
            // config; a null on either side counts as false.
            if(meetingStorage.isPushNotificationsFavoritesInUse() == true && meetingConfig?.global?.participantPushEnabled == true ){
                // Unsubscribing from the favorite topic runs on a background coroutine.
                // registerForParticipantPush below does not wait for it, so the two may overlap.
                // The unsubscribe happens only if that participant was stored as a favorite.
                CoroutineScope(Dispatchers.Default).launch {
                    if (favoritesStorage.isStored(recordLocator.idMeeting!!,recordLocator.idParticipant!!)){
                        deSubscribePushNotifications(AWSUtils.getTopicNameForFavorite(recordLocator.idMeeting,recordLocator.idParticipant))
                    }
                }
                registerForParticipantPush(recordLocator.idParticipant, recordLocator.idMeeting)
            }

            // launch activity
            if (module?.content?.tutorialScreens != null) {
                val intent = Intent(this, if (loginData.isTutorialDisabled == true) TrackingActivity::class.java else TutorialActivity::class.java)
                val moduleName = meetingConfig?.getFirstModuleNameByType("tracking")
                if (moduleName!= null) intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
                intent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID, recordLocator.idParticipant)
                startActivity(intent)
                finish()
            } else {
                val intent = Intent(this, TrackingActivity::class.java)
                val moduleName = meetingConfig?.getFirstModuleNameByType("tracking")
                if(moduleName != null)  intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
                intent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID, recordLocator.idParticipant)
                startActivity(intent)
                finish()
            }
        } else {
            // The snackbar text comes from I18N; the entered values stay in the fields for a
            // retry.
            Log.w("APP-PRL-1471","Login failed")
            AppUtils.showSnackbar(
                binding!!.root,
                getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONTENT_LOGIN_FAILED)
            )
        }
    }

    override val screenName: String
        get() = "Login"

    companion object {

        /**
         * Closes the info dialog; the clicked view is not used.
         */
        @JvmStatic
        fun onInfoDialogDismissClick(popup: AlertDialog, view: View?) {
            popup.dismiss()
        }

        /**
         * called if user clicks on info link in description text
         *
         * @param activity Activity
         * @param view     clicked view
         */
        @JvmStatic
        fun onInfoLinkClick(activity: LoginActivity, view: View?) {
            activity.showInfoDialog()
        }

        /**
         * called if user clicks on help regid link in description text
         *
         * @param activity Activity
         * @param view     clicked view
         */
        fun onHelpRegIdClick(activity: LoginActivity, view: View?) {
            // Opens the help URL from I18N in an external viewer.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(activity.getI18Nstring(I18N.Key.TRACKING_HELP_REGID_URL))))
        }

        /**
         * populate the info dialog
         */
        fun populateInfoDialog(popup: AlertDialog, activity: LoginActivity) {

            // headline
            val textTitle = popup.findViewById<MikaTextView?>(R.id.dialog_login_title)
            // Requires module, content, loginFaq and imgClose to be non-null; showInfoDialog
            // checks only the module, so any other null throws here.
            val module = activity.module!!
            textTitle!!.setText(activity.getI18Nstring(module.content!!.loginFaq!!.textHeadline))
            textTitle.setTypeface(textTitle.typeface, Typeface.BOLD)
            textTitle.setTextSize(16f)
            textTitle.setTextColor(module.getColor(4, Color.BLACK))

            // text content
            val textText = popup.findViewById<MikaTextView?>(R.id.dialog_login_text)
            textText!!.setText(activity.getI18Nstring(module.content!!.loginFaq!!.textContent))
            textText.setTextSize(16f)
            textText.setTextColor(module.getColor(4, Color.BLACK))

            // close icon
            val closeButton = popup.findViewById<ImageView?>(R.id.dialog_login_dismiss)
            closeButton!!.setOnClickListener { view -> onInfoDialogDismissClick(popup, view) }
            // When the close-icon URL is blank, the icon is hidden with GONE. The dismiss listener
            // is already set, but a hidden view cannot be tapped.
            val imgCloseUrl = AppUtils.getImageUrl(module.content!!.loginFaq!!.imgClose!!)
            if (StringUtils.isNotBlank(imgCloseUrl)) {
                Picasso.with(activity).load(imgCloseUrl)
                    .noPlaceholder().into(closeButton, null)
            } else {
                closeButton.setVisibility(View.GONE)
            }
        }

        /**
         * Starts a login only when both trimmed fields are non-blank; otherwise the click does
         * nothing and no message is shown.
         */
        @JvmStatic
        fun onLoginButtonClick(activity: LoginActivity, view: View?) {
            val binding = activity.binding!!
            if (StringUtils.isNotBlank(binding.loginRegistrationId.text.toString())
                && StringUtils.isNotBlank(binding.loginLastName.text.toString()))
            {
                // meetingId is asserted non-null. The listener is set only after onCreate's
                // meetingId check, so this holds unless meetingId later turns null. The task
                // receives this activity and the raw field texts.
                val loginAsyncTask =
                    LoginAsyncTask(activity, activity.meetingId!!, binding.loginRegistrationId.text.toString(), binding.loginLastName.text.toString())
                loginAsyncTask.execute()
            }
        }
    }
}
