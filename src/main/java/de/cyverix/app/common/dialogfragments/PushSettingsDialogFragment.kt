/*
 * Shows a bottom sheet where the user turns push notifications on or off for the current meeting
 * and then applies the choice. initTheme styles the sheet and starts loading a check mark image,
 * then calls initText. initText builds one SelectionItem for favorites and one for each news
 * module with a stored push config, and draws a row for each. Row taps flip the items' selected
 * flags and update the activity-scoped view model with the active count. The apply button then
 * subscribes or unsubscribes topics only for items whose flag differs from its starting value,
 * reports to the host listener and dismisses the sheet.
 */
package de.cyverix.app.common.dialogfragments

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.children
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewmodel.CreationExtras
import coil.ImageLoader
import coil.imageLoader
import coil.request.ImageRequest
import coil.target.Target
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import de.cyverix.app.MikaApplication
import de.cyverix.app.R
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.MeetingBaseActivity
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.NewsModule
import de.cyverix.app.common.storage.api.LoginStorage
import de.cyverix.app.common.util.InjectorUtils
import de.cyverix.app.common.widget.MikaTextView
import de.cyverix.app.databinding.FragmentPushSettingsBinding
import de.cyverix.app.databinding.PushNotificationItemBinding
import de.cyverix.app.push.AWSUtils
import de.cyverix.app.push.MessageTypeEnum
import de.cyverix.app.push.PushNotificationSetupHandler
import de.cyverix.app.realm.storage.LoginStorageRealmImpl
import de.cyverix.app.realm.storage.MeetingStorageRealmImpl
import io.realm.Realm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class PushSettingsDialogFragment : BottomSheetDialogFragment() {

    /**
     * Optional callback for the host activity. It is wired in onAttach only when the activity
     * implements it.
     */
    interface PushNotificationConfigListener {
        fun onPushNotificationConfigApplied(success: Boolean, numberActivePushNotifications: Int)
    }

    private lateinit var activity: MeetingBaseActivity
    private lateinit var binding: FragmentPushSettingsBinding
    private lateinit var mikaApplication: MikaApplication
    /**
     * Number of rows currently marked active. initText adds one for each preselected row, and
     * itemClickListener changes it by one on each tap.
     */
    private var numberOfActive: Int = 0
    /**
     * Check mark loaded from the meeting config by initTheme's request. It stays null until that
     * load succeeds, and taps fall back to the bundled icon meanwhile.
     */
    private var checkMarker: Drawable? = null
    private lateinit var imageUrlCheckMarker: String
    private var pushNotificationConfigListener: PushNotificationConfigListener? = null

    /**
     * Shared with the host activity, so the count pushed on each tap can be read outside this
     * sheet.
     */
    private val viewModel: PushSettingViewModel by activityViewModels()

    companion object {
        fun newInstance(): PushSettingsDialogFragment {
            return PushSettingsDialogFragment()
        }

        // Stores the id under "meetingId" in the fragment arguments. The code shown reads the
        // meeting id from the activity instead.
        fun newInstance(meetingId: String): PushSettingsDialogFragment {
            val instance = PushSettingsDialogFragment()
            val parameters = Bundle()
            parameters.putString("meetingId", meetingId)
            instance.arguments = parameters
            return instance
        }
    }

    /**
     * Hands out an empty CreationExtras, so any view model factory that reads extras through this
     * fragment gets none.
     */
    override val defaultViewModelCreationExtras: CreationExtras
        get() = CreationExtras.Empty

    /**
     * The cast throws if the host is not a MeetingBaseActivity. The listener uses a safe cast and
     * stays null when the host does not implement it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as MeetingBaseActivity
        mikaApplication = activity.mikaApplication
        pushNotificationConfigListener = context as? PushNotificationConfigListener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPushSettingsBinding.inflate(inflater, container, false)
        initTheme()
        return binding.root
    }

    /**
     * Runs from onCreateView, after onAttach has set activity. The guard returns early only if no
     * attach happened. The !! asserts throw when the meeting config, its global section,
     * screenHome or its assets are missing.
     */
    private fun initTheme() {
        if (!this::activity.isInitialized) {
            return
        }
        val meetingConfig = activity.meetingConfig!!
        val global = meetingConfig.global!!
        val screenHome = global.screenHome!!

        // Colour indices passed to getColor come from the screen config, and the second argument
        // is the fallback colour.
        binding.root.setBackgroundColor(screenHome.getColor(3, Color.LTGRAY))

        imageUrlCheckMarker = AppUtils.getImageUrl(screenHome.assets!!.imgCheckmark)
        binding.title.setTextColor(screenHome.getColor(6, Color.LTGRAY))
        binding.subTitle.setTextColor(screenHome.getColor(6, Color.LTGRAY))

        // A blank URL skips the preload, so checkMarker stays null and rows fall back to the
        // bundled check icon.
        if (imageUrlCheckMarker.isNotBlank()) {
            // A separate crossfading loader is built for this one request rather than the shared
            // context loader used for the rows.
            val loaderBuilder = ImageLoader.Builder(requireContext())
            loaderBuilder.crossfade(true)
            val drawableLoader = loaderBuilder.build()
            val requestBuilder = ImageRequest.Builder(requireContext())
            requestBuilder.data(imageUrlCheckMarker)
            // keeps the loaded check mark for items that get selected later
            requestBuilder.target(object : Target {
                override fun onSuccess(result: Drawable) {
                    checkMarker = result
                }
            })
            requestBuilder.crossfade(true)
            val requestCheckMarker = requestBuilder.build()
            drawableLoader.enqueue(requestCheckMarker)
            // The built request is kept as the confirm button's tag.
            binding.confirmButton.tag = requestCheckMarker
        }
        // Runs before the title text is set, so an early return inside initText still leaves the
        // headline in place.
        initText()

        binding.title.setTypeface(binding.title.typeface, Typeface.BOLD)
        binding.title.text = mikaApplication.getDefaultI18Nstring(I18N.Key.SCREENSETTINGS_HEADLINE_PUSH_NOTIFICATIONS)
    }

    /**
     * Rebuilds midLayout from scratch and installs the apply listener. It returns without touching
     * the layout or the button when the config is missing or no meeting id exists.
     */
    private fun initText() {
        if (activity.missingConfig || activity.meetingId == null) {
            return
        }

        val layoutMinHeight = binding.root.resources.getDimensionPixelSize(R.dimen.settings_layout_min_height)
        val smallVerticalPadding = binding.root.resources.getDimensionPixelSize(R.dimen.settings_margin_small)
        val verticalPadding = binding.root.resources.getDimensionPixelSize(R.dimen.settings_margin)

        val meetingConfig = activity.meetingConfig
        val global = meetingConfig?.global
        val screenHome = global?.screenHome


        val meetingId = activity.meetingId
        val meetingStorage = MeetingStorageRealmImpl(activity.mainThreadRealm, meetingId )
        // The stored meeting supplies the subtitle text and the saved favorites flag that decides
        // whether that row starts selected.
        val appMeeting = meetingStorage.load()

        binding.subTitle.text = appMeeting.titleText
        binding.midLayout.removeAllViews()
        // Items are added in a fixed order: favorites first, then news modules in the order of
        // modulesAvailable.
        val selectionItemList: MutableList<SelectionItem> = ArrayList(3)

        //favorites
        val favPushEnabled = if(activity.meetingConfig?.global?.favoritePushEnabledSafe == true) true else false

        // The favorites row appears only when favorite push is enabled in the config and the
        // config has a module of type "favorites" with a non-blank name.
        if (favPushEnabled) {
            var favoriteModuleAvailable = false
            val favoriteModuleName = activity.meetingConfig?.getFirstModuleNameByType("favorites")
            if (!favoriteModuleName.isNullOrBlank()) {
                favoriteModuleAvailable = true
            }

            if (favoriteModuleAvailable){
                val pushNotificationsFavoritesInUse = appMeeting.pushNotificationsFavoritesInUse

                // The row is selected only when the stored flag is exactly true, so a null flag
                // counts as off. Its moduleName is fixed to "tracking", which also picks its
                // subtitle key.
                val selectionItem =
                    SelectionItem(
                        activity.mikaApplication.getDefaultI18Nstring(I18N.Key.GLOBAL_LABEL_PUSH_CONFIG_TIMING),
                        MessageTypeEnum.favorite,
                        null,
                        pushNotificationsFavoritesInUse == true,
                        "tracking"
                    )
                selectionItemList.add(selectionItem)
            }
        }

        val modulesAvailable = activity.meetingConfig?.global?.modulesAvailable
        if (modulesAvailable != null) {
            // Each module of type "news" gets a row only if a push config is stored for its news
            // topic. Its starting state comes from that config's enabled state.
            for (moduleName in modulesAvailable) {
                val module = activity.meetingConfig!!.getModuleByName(moduleName)
                if ("news" == module.type) {
                    if (activity.meetingId != null) {
                        val topicName = AWSUtils.getTopicNameForNews(activity.meetingId!!, moduleName)
                        val pushNotificationConfig = activity.pushNotificationConfigStorage.findByTopicName(topicName)
                        if (pushNotificationConfig != null) {
                            val selectionItem =
                                SelectionItem(
                                    activity.mikaApplication.getI18NstringForMeetingId(
                                        activity.meetingId!!,
                                        module.captionTile,
                                        "*** " + module.captionTile
                                    ),
                                    MessageTypeEnum.news,
                                    topicName,
                                    pushNotificationConfig.hasEnabledState(),
                                    moduleName
                                )
                            selectionItemList.add(selectionItem)
                        }
                    }
                }
            }
        }
        // With notifications allowed for this channel the sheet lists the toggle rows. Otherwise
        // it shows only a message and a close label on the same button.
        if (AppUtils.areAppNotificationsEnabled(activity, "de.cyverix.mtapp.push")) {
            binding.confirmButton.text =
                mikaApplication.getDefaultI18Nstring(I18N.Key.SCREENSETTINGS_PUSH_NOTIFICATIONS_APPLY_BUTTON)
            for (selectionItem in selectionItemList) {
                val listItem = PushNotificationItemBinding.inflate(layoutInflater, binding.midLayout, false)
                listItem.pushNotificationItemTitle.text = selectionItem.name
                val subtitleModuleName = selectionItem.moduleName
                // The key is built from the item's module name. For example, the favorites row
                // looks up "mtapp.tracking.push_settings_subtitle". The empty default hides the
                // subtitle when no text is defined.
                listItem.pushNotificationItemSubtitle.text =
                    mikaApplication.getDefaultI18Nstring("mtapp.${subtitleModuleName}.push_settings_subtitle", "")
                if (listItem.pushNotificationItemSubtitle.text.isNullOrBlank()) {
                    listItem.pushNotificationItemSubtitle.visibility = View.GONE
                }

                // Both the row and its check view carry the same item, so itemClickListener finds
                // it whichever one was tapped.
                listItem.root.tag = selectionItem
                listItem.pushNotificationActiveView.tag = selectionItem
                if (screenHome != null) {
                    listItem.pushNotificationItemTitle.setTextColor(
                        screenHome.getColor(
                            5,
                            Color.LTGRAY
                        )
                    )
                    listItem.divider.setBackgroundColor(screenHome.getColor(3, Color.LTGRAY))
                    listItem.root.setBackgroundColor(screenHome.getColor(4, Color.LTGRAY))
                }

                // Every row loads the check mark into its own view through the context's image
                // loader. A failed load shows the bundled check icon instead.
                val checkMarkerView = listItem.pushNotificationActiveView
                val imageLoader = checkMarkerView.context.imageLoader
                val checkMarkerRequest = ImageRequest.Builder(checkMarkerView.context)
                checkMarkerRequest.data(imageUrlCheckMarker)
                checkMarkerRequest.target(checkMarkerView)
                checkMarkerRequest.error(R.drawable.ic_check_black_24dp)
                imageLoader.enqueue(checkMarkerRequest.build())

                // Unselected rows use INVISIBLE rather than GONE, so the check mark keeps its
                // space and the row layout does not shift when toggled.
                if (selectionItem.selected) {
                    listItem.pushNotificationActiveView.visibility = View.VISIBLE
                    numberOfActive++
                } else {
                    listItem.pushNotificationActiveView.visibility = View.INVISIBLE
                }
                // Each row needs a fresh id because the vertical chain below refers to the rows by
                // id.
                listItem.root.id = View.generateViewId()
                listItem.root.setOnClickListener(itemClickListener)
                listItem.pushNotificationActiveView.setOnClickListener(itemClickListener)

                binding.midLayout.addView(listItem.root)
            }

            val ids = binding.midLayout.children.map { it.id }.toList().toIntArray()
            // A chain needs at least two views. A single row keeps the constraints from its
            // layout, and an empty list adds no chain.
            if (ids.size >= 2) {
                val cSet = ConstraintSet()
                cSet.clone(binding.midLayout)
                // A packed chain from parent top to parent bottom groups the rows together in the
                // middle of midLayout.
                cSet.createVerticalChain(ConstraintSet.PARENT_ID, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, ids, null, ConstraintSet.CHAIN_PACKED)
                cSet.applyTo(binding.midLayout)
            }
        } else {
            binding.confirmButton.text =
                mikaApplication.getDefaultI18Nstring(I18N.Key.SCREENSETTINGS_PUSH_NOTIFICATIONS_CLOSE_BUTTON)

            val messageLabel = MikaTextView(activity)
            messageLabel.text =
                activity.mikaApplication.getDefaultI18Nstring(I18N.Key.SCREENSETTINGS_LABEL_APP_PUSH_NOTIFICATIONS_DISABLED)
            messageLabel.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                layoutMinHeight * 3
            )
            messageLabel.gravity = Gravity.CENTER_VERTICAL or Gravity.FILL_HORIZONTAL
            messageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            messageLabel.setPadding(verticalPadding, smallVerticalPadding, verticalPadding, smallVerticalPadding)
            if (screenHome != null) {
                messageLabel.setTextColor(screenHome.getColor(5, Color.LTGRAY))
                messageLabel.setBackgroundColor(screenHome.getColor(4, Color.LTGRAY))
            }
            binding.midLayout.addView(messageLabel)
        }

        if (screenHome != null) {
            binding.confirmButton.setBackgroundColor(screenHome.getColor(10, Color.BLACK))
            binding.confirmButton.setTextColor(screenHome.getColor(12, Color.WHITE))
        }
        // The listener gets the same item list the rows hold in their tags. Selections flipped by
        // taps are therefore what the apply step sees.
        binding.confirmButton.setOnClickListener(
            OnClickApplyButton(
                activity.meetingId!!,
                selectionItemList
            )
        )

    }

    /**
     * Toggles one row. The visible check mark and numberOfActive change first, then the view model
     * is told the new count, and item.selected is flipped last. Example: with 1 of 2 rows active,
     * tapping the inactive row makes the count 2 and sets its flag to true.
     */
    private val itemClickListener =
        View.OnClickListener { v: View ->
            val pushNotificationActive = v.findViewById<ImageView>(R.id.pushNotificationActiveView)
            val item = v.tag as SelectionItem
            if (item.selected) {
                pushNotificationActive.visibility = View.INVISIBLE
                numberOfActive--
            } else {
                pushNotificationActive.visibility = View.VISIBLE
                // A new check mark prefers the image loaded by initTheme and uses the bundled icon
                // until that load has finished.
                if (checkMarker != null) {
                    pushNotificationActive.setImageDrawable(checkMarker)
                } else {
                    pushNotificationActive.setImageDrawable(
                        resources.getDrawable(
                            R.drawable.ic_check_black_24dp,
                            null
                        )
                    )
                }
                numberOfActive++
            }
            // Skipped when the activity has no meeting id. The local count still changes.
            activity.meetingId?.let { viewModel.setNumberOfActivesItems(it, numberOfActive) }
            item.selected = !item.selected
        }

    /**
     * Adds the participant news topic for a news module. It only does so when a meeting id exists,
     * a login is stored for that meeting, and the module enables participant push.
     */
    private fun subscribeForParticipantNewsIfEnabled(moduleName: String) {
        if (activity.meetingId == null) {
            return
        }

        if (activity.loginStorage.find(activity.meetingId) == null) {
            // is not logged in
            return
        }

        val module = activity.meetingConfig!!.getModuleByName(moduleName)
        // The cast assumes the module is a NewsModule. The callers pass only modules of type
        // "news".
        if ((module as NewsModule).participantPushEnabled != true) {
            // Participant News are not Configured
            return
        }
        val topicName = AWSUtils.getTopicNameForParticipantNews(activity.meetingId!!, moduleName)
        val intent = Intent()
        intent.putExtra(PushNotificationSetupHandler.P_TOPIC_NAME, topicName)
        intent.putExtra(PushNotificationSetupHandler.P_MEETING_ID, activity.meetingId)
        intent.putExtra(PushNotificationSetupHandler.P_MESSAGE_TYPE, MessageTypeEnum.news)
        // Subscribing goes through the setup handler with a SUBSCRIPTION request. Nothing happens
        // if the activity has no handler.
        activity.pushNotificationSetupHandler?.setup(PushNotificationSetupHandler.Setup.SUBSCRIPTION, intent)
    }

    /**
     * Undoes subscribeForParticipantNewsIfEnabled under the same three conditions and removes the
     * same participant news topic.
     */
    private fun deSubscribeForParticipantNewsIfEnabled(moduleName: String) {
        if (activity.meetingId == null) {
            return
        }

        if (activity.loginStorage.find(activity.meetingId) == null) {
            // is not logged in
            return
        }

        val module = activity.meetingConfig!!.getModuleByName(moduleName)
        if ((module as NewsModule).participantPushEnabled != true) {
            // Participant News are not Configured
            return
        }
        val topicName = AWSUtils.getTopicNameForParticipantNews(activity.meetingId!!, moduleName)
        activity.deSubscribePushNotifications(topicName)
    }

    /**
     * One toggle row's state. selected is changed by taps, and the value at construction is
     * remembered to detect changes.
     */
    class SelectionItem(
        val name: String?,
        val type: MessageTypeEnum,
        val topicName: String?,
        var selected: Boolean,
        val moduleName: String? = null
    ) {
        private val previouslySelected: Boolean
        /**
         * True when the user has flipped the row an odd number of times since it was built. Two
         * taps on the same row count as no change.
         */
        fun selectionChanged(): Boolean {
            return previouslySelected != selected
        }

        init {
            previouslySelected = selected
        }
    }

    /**
     * Applies the sheet's choices when the confirm button is tapped. It also closes the sheet in
     * the message-only case, where the list can still hold items that were never toggled.
     */
    inner class OnClickApplyButton(
        val meetingId: String,
        private val items: List<SelectionItem>
    ) : View.OnClickListener {

        /**
         * action becomes true if any item changed and is reported to the listener as its success
         * flag. numberApplied counts all selected items, whether changed or not.
         */
        override fun onClick(v: View) {
            var action = false
            var numberApplied = 0
            // use closes the default Realm when the block ends. Any code that must read from it
            // has to do so inside the block.
            Realm.getDefaultInstance().use {
                val meetingStorage = MeetingStorageRealmImpl(it, meetingId)

                val loginStorage: LoginStorage = LoginStorageRealmImpl(it)
                val favoritesRepository = InjectorUtils.getFavoritesRepository(activity)
                // Marked applied on every tap, even when no item changed.
                meetingStorage.setPushNotificationsConfigApplied(true)
                var anyNewsEnabled = false
                // Only changed items trigger subscribe or unsubscribe calls. Unchanged items only
                // feed the counts and the news flag.
                for (item in items) {
                    if (item.selected) {
                        numberApplied++
                    }
                    if (item.selectionChanged()) {
                        action = true
                        if (item.type == MessageTypeEnum.favorite) {
                            if (item.selected) {
                                meetingStorage.setPushNotificationsFavoritesInUse(true)
                                // Read now: the coroutines below run after this Realm is closed.
                                val ownParticipantId = loginStorage.getParticipantId(meetingId)
                                // Reads all favorite ids off the main thread, then posts one
                                // main-thread coroutine per id to do the subscription.
                                CoroutineScope(Dispatchers.IO).launch {
                                    val participantIds = favoritesRepository.getAllIdsStatic(meetingId)
                                    participantIds.forEach { participantId ->
                                        val intent = Intent()
                                        CoroutineScope(Dispatchers.Main).launch {
                                            // The own participant gets the participant topic when
                                            // participant push is enabled. Every other favorite
                                            // goes through the activity's per-favorite
                                            // subscription.
                                            if (activity.meetingConfig!!.global!!.favoritePushEnabled!!) {
                                                if (activity.meetingConfig!!.global!!.participantPushEnabled!! && ownParticipantId == participantId) {
                                                    val topicName = AWSUtils.getTopicNameForParticipant(meetingId, participantId)
                                                    intent.putExtra(PushNotificationSetupHandler.P_TOPIC_NAME, topicName)
                                                    intent.putExtra(PushNotificationSetupHandler.P_MEETING_ID, meetingId)
                                                    intent.putExtra(PushNotificationSetupHandler.P_MESSAGE_TYPE, MessageTypeEnum.favorite)
                                                    activity.pushNotificationSetupHandler?.setup(PushNotificationSetupHandler.Setup.SUBSCRIPTION, intent)
                                                } else {
                                                    activity.subscribePushNotificationsForFavorite(participantId)
                                                }
                                            }
                                        }
                                    }
                                }

                                // Separately from the coroutines, and only when a participant id
                                // is stored, the user's own topic is subscribed now. It is the
                                // participant topic if participant push is enabled and the
                                // favorite topic otherwise.
                                if (activity.meetingConfig!!.global!!.favoritePushEnabled!!) {
                                    val intent = Intent()
                                    if (loginStorage.getParticipantId(meetingId) != null) {
                                        if (activity.meetingConfig!!.global!!.participantPushEnabled!!) {
                                            val topicName =
                                                AWSUtils.getTopicNameForParticipant(
                                                    meetingId,
                                                    loginStorage.getParticipantId(meetingId)
                                                )
                                            intent.putExtra(
                                                PushNotificationSetupHandler.P_TOPIC_NAME,
                                                topicName
                                            )
                                            intent.putExtra(
                                                PushNotificationSetupHandler.P_MEETING_ID,
                                                meetingId
                                            )
                                            intent.putExtra(
                                                PushNotificationSetupHandler.P_MESSAGE_TYPE,
                                                MessageTypeEnum.favorite
                                            )
                                            activity.pushNotificationSetupHandler?.setup(
                                                PushNotificationSetupHandler.Setup.SUBSCRIPTION,
                                                intent
                                            )
                                        } else {
                                            val topicName =
                                                AWSUtils.getTopicNameForFavorite(
                                                    meetingId,
                                                    loginStorage.getParticipantId(meetingId)
                                                )
                                            intent.putExtra(
                                                PushNotificationSetupHandler.P_TOPIC_NAME,
                                                topicName
                                            )
                                            intent.putExtra(
                                                PushNotificationSetupHandler.P_MEETING_ID,
                                                meetingId
                                            )
                                            intent.putExtra(
                                                PushNotificationSetupHandler.P_MESSAGE_TYPE,
                                                MessageTypeEnum.favorite
                                            )
                                            activity.pushNotificationSetupHandler?.setup(
                                                PushNotificationSetupHandler.Setup.SUBSCRIPTION,
                                                intent
                                            )
                                        }
                                    }
                                }


                            } else {

                                meetingStorage.setPushNotificationsFavoritesInUse(false)
                                // START DeSubscribe Favorites Push Notification
                                // The favorites are read from the database on the IO dispatcher.
                                CoroutineScope(Dispatchers.IO).launch {
                                    // first() takes the favorites list once from the repository
                                    // flow and does not keep listening for later changes.
                                    val favorites = favoritesRepository.getAll(meetingId).first()
                                    for (favorite in favorites) {
                                        // Each favorite holds the topic that
                                        // subscribePushNotificationsForFavorite chose for it.
                                        activity.deSubscribePushNotifications(favorite.pushNotificationTopicName!!)
                                        // Also drops the paid favorite topic for each favorite
                                        // participant.
                                        activity.deSubscribePushNotifications(
                                            AWSUtils.getTopicNameForPaidFavorite(meetingId, favorite.participantId)
                                        )
                                    }
                                }
                                // END DeSubscribe Favorites Push Notification
                                if (activity.meetingConfig!!.global!!.favoritePushEnabled!!) {
                                    if (activity.meetingConfig!!.global!!.participantPushEnabled!!) {
                                        val topicName =
                                            AWSUtils.getTopicNameForParticipant(
                                                meetingId,
                                                loginStorage.getParticipantId(meetingId)
                                            )
                                        activity.deSubscribePushNotifications(topicName)
                                    } else {
                                        val topicName =
                                            AWSUtils.getTopicNameForFavorite(
                                                meetingId,
                                                loginStorage.getParticipantId(meetingId)
                                            )
                                        activity.deSubscribePushNotifications(topicName)
                                    }
                                }


                            }
                        } else if (item.type == MessageTypeEnum.news) {
                            // A selected news row subscribes its stored topic and, where enabled,
                            // the participant news topic for its module.
                            if (item.selected) {
                                val intent = Intent()
                                intent.putExtra(PushNotificationSetupHandler.P_TOPIC_NAME, item.topicName)
                                intent.putExtra(PushNotificationSetupHandler.P_MEETING_ID, meetingId)
                                intent.putExtra(PushNotificationSetupHandler.P_MESSAGE_TYPE, MessageTypeEnum.news)
                                activity.pushNotificationSetupHandler?.setup(
                                    PushNotificationSetupHandler.Setup.SUBSCRIPTION,
                                    intent
                                )
                                item.moduleName?.let { subscribeForParticipantNewsIfEnabled(it) }
                                anyNewsEnabled = true
                            } else {
                                // topicName is set for every news item built in initText, so the
                                // !! holds for those rows.
                                activity.deSubscribePushNotifications(item.topicName!!)
                                item.moduleName?.let { deSubscribeForParticipantNewsIfEnabled(it) }
                            }
                        } else {
                            Log.w("MIKA-PRL-1471", "Unsupported MessageType: " + item.type)
                        }
                    } else {
                        // An unchanged news row that stays selected still counts toward the news
                        // flag written below.
                        if (item.type == MessageTypeEnum.news && item.selected) {
                            anyNewsEnabled = true
                        }
                    }

                    // Written after each item with the running value. After the last item it is
                    // true only if some news item is selected.
                    meetingStorage.setPushNotificationsNewsInUse(anyNewsEnabled)
                }
            }

            // Called after the Realm block has closed. The favorites coroutines may still be
            // running at this point.
            pushNotificationConfigListener?.onPushNotificationConfigApplied(action, numberApplied)
            dismiss()
        }
    }
}
