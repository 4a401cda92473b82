/*
 * Lets a user pick one person from the split results loaded for a participant, then log in as that
 * person. onCreate reads the participant id, starts SplitsAsyncTask with this activity as the
 * loader, loads a checkmark image and applies the module's theme. onSplitResultsLoaded adds one
 * tappable row per result, and selectSplitResult keeps at most one row selected in
 * selectedUserItem and selectedSplitResult. The apply button then stores a Login built from that
 * selection and opens the next screen, or shows a snackbar when nothing is selected.
 */
package de.cyverix.app.tracking;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.viewmodel.CreationExtras;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.apache.commons.lang3.StringUtils;

import de.cyverix.app.common.AppConstants;
import de.cyverix.app.common.AppUtils;
import de.cyverix.app.common.MeetingBaseActivity;
import de.cyverix.app.common.SimpleTarget;
import de.cyverix.app.common.dom.I18N;
import de.cyverix.app.common.dom.SplitResult;
import de.cyverix.app.common.dom.TrackingModule;
import de.cyverix.app.common.task.api.SplitsAsyncTask;
import de.cyverix.app.common.widget.MikaTextView;
import de.cyverix.app.databinding.ActivityLoginRelayBinding;
import de.cyverix.app.databinding.ToolbarBinding;
import de.cyverix.app.realm.dom.Login;
import de.cyverix.app.tracking.tutorial.TutorialActivity;

import java.util.List;

public class LoginRelayActivity extends MeetingBaseActivity implements SplitsAsyncTask.MultiSplitResultsLoader {
    /**
     * These sizes are converted from dp once, when the class is initialized, and reused for every
     * row built in onSplitResultsLoaded.
     */
    private static final int LIST_ITEM_HEIGHT = AppUtils.convertDpToPixel(50);
    private static final int LIST_ITEM_MARGINE_BOTTOM = AppUtils.convertDpToPixel(1);
    private static final int LIST_ITEM_PADDING = AppUtils.convertDpToPixel(12);
    private ActivityLoginRelayBinding binding;
    /**
     * Set only when the Picasso load delivers a bitmap. Rows selected before that, or when no
     * checkmark URL is set, show no marker.
     */
    private Drawable checkMarker;
    private TrackingModule module;
    private String participantId;
    /**
     * This field and selectedUserItem are set and cleared together, so a null selectedSplitResult
     * means no row is marked.
     */
    private SplitResult selectedSplitResult;
    private TextView selectedUserItem;
    private ToolbarBinding toolbarBinding;

    /**
     * Reads module and the action bar, so both must be set up first; onCreate calls this as its
     * last step.
     */
    private void initTheme() {
        this.binding.mainScreen.setBackgroundColor(this.module.getColor(3, Color.LTGRAY));
        int color = this.module.getColor(3, Color.LTGRAY);
        int color2 = this.module.getColor(4, Color.DKGRAY);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
        this.toolbarBinding.toolbarTitle.setText(getI18Nstring(this.module.getCaptionTile(), "*** RelayLogin ***"));
        this.toolbarBinding.toolbarTitle.setTextColor(color2);
        this.binding.loginRelayApplyButton.setText(getI18Nstring(I18N.Key.TRACKING_LOGIN_RELAY_BUTTON));
        this.binding.loginRelayApplyButton.setTextColor(color2);
        this.binding.loginRelayHelpLink.setText(getI18Nstring(I18N.Key.TRACKING_LOGIN_RELAY_HELP_TEXT));
        this.binding.loginRelayHelpLink.setTextColor(color2);
        // Underlined so the help text reads as a link.
        this.binding.loginRelayHelpLink.setPaintFlags(this.binding.loginRelayHelpLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        this.binding.loginRelayHelpLink.setOnClickListener(this::onHelpLinkClick);
        this.binding.loginRelayIntroductionText.setTextColor(color2);
        setStatusBarColor(this.module.getColor(28, Color.LTGRAY), this.module.getLightStatusbar());
    }

    private void onHelpLinkClick(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getI18Nstring(I18N.Key.TRACKING_LOGIN_RELAY_HELP_URL))));
    }

    private void onApplyClick(View view) {
        // openTrackingScreen dereferences selectedSplitResult, so this null check is its only
        // guard.
        if (this.selectedSplitResult != null) {
            openTrackingScreen();
        } else {
            AppUtils.showSnackbar(this.binding.getRoot(), getI18Nstring(I18N.Key.TRACKING_LOGIN_RELAY_FAILED));
        }
    }

    /**
     * Toggles the selection. Tapping row A selects it; tapping A again unmarks it and returns with
     * nothing selected; tapping B while A is selected unmarks A, then falls through to select B.
     */
    private void selectSplitResult(SplitResult splitResult, View view) {
        TextView textView = (TextView) view;
        TextView textView2 = this.selectedUserItem;
        if (textView2 != null) {
            boolean z = textView2 == textView;
            // The int overload with all zeros removes every compound drawable from the previously
            // selected row.
            textView2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            this.selectedUserItem = null;
            this.selectedSplitResult = null;
            if (z) {
                return;
            }
        }
        this.selectedUserItem = textView;
        this.selectedSplitResult = splitResult;
        // The marker goes in the right-hand slot. If checkMarker is still null the row looks
        // unmarked, but the selection is recorded anyway.
        textView.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, this.checkMarker, (Drawable) null);
    }

    /**
     * Static entry point with the same effect as the row listeners set in onSplitResultsLoaded.
     */
    public static void onSplitResultClick(LoginRelayActivity activity, SplitResult splitResult, View view) {
        activity.selectSplitResult(splitResult, view);
    }

    private void openTrackingScreen() {
        // Reached only from onApplyClick, after a selection exists.
        Login login = new Login();
        login.setMeetingId(getMeetingId());
        login.setParticipantId(this.participantId);
        login.setPersonId(this.selectedSplitResult.getIdPerson());
        login.setEventKey(this.selectedSplitResult.getEventKey());
        login.setTutorialDisabled(false);
        this.loginStorage.store(login);
        Log.i("APP-PRL-1471", String.format("Logged in Participant: '%s'; Person: '%s'", new Object[]{this.participantId, this.selectedSplitResult.getIdPerson()}));
        // The flag was set to false just above, so the ternary picks TutorialActivity as long as
        // the getter returns the stored value.
        Intent intent = new Intent(this, !login.isTutorialDisabled() ? TutorialActivity.class : TrackingActivity.class);
        // The module name passed on is the meeting's first module of type tracking, which need not
        // be this activity's module.
        intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, getMeetingConfig().getFirstModuleNameByType("tracking"));
        intent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID, this.participantId);
        startActivity(intent);
        // finish removes this screen, so pressing back on the next screen does not return here.
        finish();
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Returning the empty extras means view models made through the default factory receive no
        // intent or saved-state extras from this activity.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.binding = ActivityLoginRelayBinding.inflate(getLayoutInflater());
        // The toolbar is bound from inside mainScreen, so the binding must be inflated first;
        // setSupportActionBar needs the toolbar before the action bar calls below.
        this.toolbarBinding = ToolbarBinding.bind(this.binding.mainScreen);
        setContentView(this.binding.getRoot());
        setSupportActionBar(this.toolbarBinding.toolbar);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // module must be set before the checkmark URL and initTheme read it.
        this.module = (TrackingModule) getMeetingConfig().getModuleByName(getModuleName());
        initNavigationDrawer();
        // Without extras participantId stays null, and the task below is still started with a null
        // id.
        if (getIntent().getExtras() != null) {
            this.participantId = getIntent().getExtras().getString(AppConstants.INTENT_KEY_PARTICIPANT_ID);
        }
        // Results come back through onSplitResultsLoaded, because this activity is passed as the
        // loader.
        SplitsAsyncTask.createForMultiLoaderWithNoFilter(this, this).execute(new String[]{this.participantId});
        this.binding.loginRelayApplyButton.setOnClickListener(this::onApplyClick);
        String imageUrl = AppUtils.getImageUrl(this.module.getAssets().getImgCheckmark());
        if (StringUtils.isNotBlank(imageUrl)) {
            SimpleTarget simpleTarget = new SimpleTarget(imageUrl, this) {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    LoginRelayActivity.this.checkMarker = new BitmapDrawable(LoginRelayActivity.this.getResources(), bitmap);
                }
            };
            // Keep a strong reference to the target while the image loads
            this.binding.loginRelayApplyButton.setTag(simpleTarget);
            RequestCreator request = Picasso.with(this).load(imageUrl);
            request.noPlaceholder();
            request.into(simpleTarget);
        }
        initTheme();
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        // The id was written with putSerializable in onSaveInstanceState; getString still reads it
        // because the stored object is a String.
        this.participantId = bundle.getString(AppConstants.INTENT_KEY_PARTICIPANT_ID);
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        String str = this.participantId;
        // A null id is not saved, so restoring yields null again.
        if (str != null) {
            bundle.putSerializable(AppConstants.INTENT_KEY_PARTICIPANT_ID, str);
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onSplitResultsLoaded(List<SplitResult> list) {
        // After the loop str holds the display name of the last result, or stays empty for an
        // empty list. That value fills the introduction text.
        String str = "";
        for (SplitResult next : list) {
            str = next.getDisplayName();
            MikaTextView mikaTextView = new MikaTextView(this);
            // Rows show first and last name, while the introduction uses getDisplayName.
            mikaTextView.setText(String.format("%s %s", new Object[]{next.getFirstname(), next.getLastname()}));
            // Full width, fixed 50dp height; the 1dp bottom margin separates rows.
            ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LIST_ITEM_HEIGHT);
            layoutParams.setMargins(0, 0, 0, LIST_ITEM_MARGINE_BOTTOM);
            mikaTextView.setLayoutParams(layoutParams);
            mikaTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL);
            mikaTextView.setBackgroundColor(Color.WHITE);
            mikaTextView.setTypeface(mikaTextView.getTypeface(), Typeface.BOLD);
            int padding = LIST_ITEM_PADDING;
            mikaTextView.setPadding(padding, padding, padding, padding);
            // The lambda captures this iteration's result, so each row selects its own entry.
            mikaTextView.setOnClickListener(view -> selectSplitResult(next, view));
            this.binding.loginRelayUserList.addView(mikaTextView);
        }
        // The I18N text is used as a format pattern, with the single name as its argument.
        this.binding.loginRelayIntroductionText.setText(String.format(getI18Nstring(I18N.Key.TRACKING_LOGIN_RELAY_TEXT), new Object[]{str}));
    }

    @Override
    public String getScreenName() {
        return "LoginRelay";
    }
}
