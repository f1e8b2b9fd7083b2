/*
 * Binds the settings screen layout, whose root is a RelativeLayout, and exposes 23 child views as
 * typed final fields: a button, image buttons, image views, nested RelativeLayouts and text views.
 * The inflate overloads create the view tree and hand it to bind. bind looks up each child by id
 * in a fixed order and calls the private constructor only when every lookup succeeds. A missing
 * child aborts binding with an exception naming the first id not found, so an instance always
 * holds all 23 views.
 */
package app.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R;

public final class SettingsBinding implements ViewBinding {
    /**
     * Private and reached only through getRoot, which returns it typed as RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Each public field is set once in the constructor from bind's lookup of the matching id and
     * never reassigned, so it keeps pointing at the view found at bind time.
     */
    @NonNull
    public final Button btnUpgrade;

    /**
     * Typed as ImageButton, so this and notificationSwitch carry no checked state of their own;
     * any on or off look comes from what callers set on them.
     */
    @NonNull
    public final ImageButton gestureSwitch;

    @NonNull
    public final ImageView ivBenefits;

    @NonNull
    public final ImageView ivSettingGesture;

    @NonNull
    public final ImageView ivSettingNotification;

    @NonNull
    public final ImageView ivSettingOption;

    @NonNull
    public final ImageView ivSettingVip;

    @NonNull
    public final ImageView ivSubsManager;

    @NonNull
    public final ImageView ivVerified;

    @NonNull
    public final ImageView ivVipStatus;

    /**
     * notificationItem, rlGestureItem, rlSubsManager, rlVipItem, showPrivacyOptionItem and vipCard
     * are all containers typed as RelativeLayout.
     */
    @NonNull
    public final RelativeLayout notificationItem;

    @NonNull
    public final ImageButton notificationSwitch;

    @NonNull
    public final RelativeLayout rlGestureItem;

    @NonNull
    public final RelativeLayout rlSubsManager;

    @NonNull
    public final RelativeLayout rlVipItem;

    @NonNull
    public final RelativeLayout showPrivacyOptionItem;

    @NonNull
    public final TextView tvFreeTip;

    @NonNull
    public final TextView tvModify;

    @NonNull
    public final TextView tvSubtitle;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvVipState;

    @NonNull
    public final TextView tvVipTitle;

    @NonNull
    public final RelativeLayout vipCard;

    /**
     * Private so instances come only from bind, which has already checked every argument for null.
     * Many neighbouring parameters share a type, so a swapped argument in bind would still
     * compile; the order here and there must match.
     */
    private SettingsBinding(@NonNull RelativeLayout rootView, @NonNull Button btnUpgrade,
            @NonNull ImageButton gestureSwitch, @NonNull ImageView ivBenefits,
            @NonNull ImageView ivSettingGesture, @NonNull ImageView ivSettingNotification,
            @NonNull ImageView ivSettingOption, @NonNull ImageView ivSettingVip,
            @NonNull ImageView ivSubsManager, @NonNull ImageView ivVerified,
            @NonNull ImageView ivVipStatus, @NonNull RelativeLayout notificationItem,
            @NonNull ImageButton notificationSwitch, @NonNull RelativeLayout rlGestureItem,
            @NonNull RelativeLayout rlSubsManager, @NonNull RelativeLayout rlVipItem,
            @NonNull RelativeLayout showPrivacyOptionItem, @NonNull TextView tvFreeTip,
            @NonNull TextView tvModify, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle,
            @NonNull TextView tvVipState, @NonNull TextView tvVipTitle,
            @NonNull RelativeLayout vipCard) {
        // Only stores references; no view is changed while binding.
        this.rootView = rootView;
        this.btnUpgrade = btnUpgrade;
        this.gestureSwitch = gestureSwitch;
        this.ivBenefits = ivBenefits;
        this.ivSettingGesture = ivSettingGesture;
        this.ivSettingNotification = ivSettingNotification;
        this.ivSettingOption = ivSettingOption;
        this.ivSettingVip = ivSettingVip;
        this.ivSubsManager = ivSubsManager;
        this.ivVerified = ivVerified;
        this.ivVipStatus = ivVipStatus;
        this.notificationItem = notificationItem;
        this.notificationSwitch = notificationSwitch;
        this.rlGestureItem = rlGestureItem;
        this.rlSubsManager = rlSubsManager;
        this.rlVipItem = rlVipItem;
        this.showPrivacyOptionItem = showPrivacyOptionItem;
        this.tvFreeTip = tvFreeTip;
        this.tvModify = tvModify;
        this.tvSubtitle = tvSubtitle;
        this.tvTitle = tvTitle;
        this.tvVipState = tvVipState;
        this.tvVipTitle = tvVipTitle;
        this.vipCard = vipCard;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the same view that was passed to bind.
        return rootView;
    }

    @NonNull
    public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so container-dependent layout attributes on the root are not
        // resolved into layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params from it
        // while still returning the inflated root. Attaching happens separately below and requires
        // a non-null parent.
        View root = inflater.inflate(R.layout.fragment_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after attaching, so a missing view throws with the root already added to the
        // parent.
        return bind(root);
    }

    @NonNull
    public static SettingsBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so the error path after a break can report which
        // lookup failed.
        int id;
        missingId: {
            // Lookups run in field order, and the first null breaks out, so only that id is
            // reported even if several are missing.
            id = R.id.btn_upgrade;
            // findViewById searches rootView and its descendants and returns the first match. The
            // generic result is cast on assignment, so a view with this id but another class
            // throws ClassCastException here instead of the missing-view error.
            Button btnUpgrade = rootView.findViewById(id);
            if (btnUpgrade == null) {
                break missingId;
            }

            id = R.id.gesture_switch;
            ImageButton gestureSwitch = rootView.findViewById(id);
            if (gestureSwitch == null) {
                break missingId;
            }

            id = R.id.iv_benefits;
            ImageView ivBenefits = rootView.findViewById(id);
            if (ivBenefits == null) {
                break missingId;
            }

            id = R.id.iv_setting_gesture;
            ImageView ivSettingGesture = rootView.findViewById(id);
            if (ivSettingGesture == null) {
                break missingId;
            }

            id = R.id.iv_setting_notification;
            ImageView ivSettingNotification = rootView.findViewById(id);
            if (ivSettingNotification == null) {
                break missingId;
            }

            // Resource ids are case sensitive, so the layout must spell this id with the capital O
            // exactly as written here.
            id = R.id.iv_setting_Option;
            ImageView ivSettingOption = rootView.findViewById(id);
            if (ivSettingOption == null) {
                break missingId;
            }

            id = R.id.iv_setting_vip;
            ImageView ivSettingVip = rootView.findViewById(id);
            if (ivSettingVip == null) {
                break missingId;
            }

            id = R.id.iv_subs_manager;
            ImageView ivSubsManager = rootView.findViewById(id);
            if (ivSubsManager == null) {
                break missingId;
            }

            id = R.id.iv_verified;
            ImageView ivVerified = rootView.findViewById(id);
            if (ivVerified == null) {
                break missingId;
            }

            id = R.id.iv_vip_status;
            ImageView ivVipStatus = rootView.findViewById(id);
            if (ivVipStatus == null) {
                break missingId;
            }

            // This id is in camel case, unlike the others; the R field name follows the layout id
            // exactly as written.
            id = R.id.notificationItem;
            RelativeLayout notificationItem = rootView.findViewById(id);
            if (notificationItem == null) {
                break missingId;
            }

            id = R.id.notification_switch;
            ImageButton notificationSwitch = rootView.findViewById(id);
            if (notificationSwitch == null) {
                break missingId;
            }

            id = R.id.rl_gesture_item;
            RelativeLayout rlGestureItem = rootView.findViewById(id);
            if (rlGestureItem == null) {
                break missingId;
            }

            id = R.id.rl_subs_manager;
            RelativeLayout rlSubsManager = rootView.findViewById(id);
            if (rlSubsManager == null) {
                break missingId;
            }

            id = R.id.rl_vip_item;
            RelativeLayout rlVipItem = rootView.findViewById(id);
            if (rlVipItem == null) {
                break missingId;
            }

            id = R.id.show_privacy_option_item;
            RelativeLayout showPrivacyOptionItem = rootView.findViewById(id);
            if (showPrivacyOptionItem == null) {
                break missingId;
            }

            id = R.id.tv_free_tip;
            TextView tvFreeTip = rootView.findViewById(id);
            if (tvFreeTip == null) {
                break missingId;
            }

            id = R.id.tv_modify;
            TextView tvModify = rootView.findViewById(id);
            if (tvModify == null) {
                break missingId;
            }

            id = R.id.tv_subtitle;
            TextView tvSubtitle = rootView.findViewById(id);
            if (tvSubtitle == null) {
                break missingId;
            }

            // If the layout holds two views with this id, only the first one found in the search
            // is bound.
            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_vip_state;
            TextView tvVipState = rootView.findViewById(id);
            if (tvVipState == null) {
                break missingId;
            }

            id = R.id.tv_vip_title;
            TextView tvVipTitle = rootView.findViewById(id);
            if (tvVipTitle == null) {
                break missingId;
            }

            id = R.id.vip_card;
            RelativeLayout vipCard = rootView.findViewById(id);
            if (vipCard == null) {
                break missingId;
            }

            // Reached only when all 23 lookups succeeded; the cast throws ClassCastException if
            // the root passed in is not a RelativeLayout.
            return new SettingsBinding((RelativeLayout) rootView, btnUpgrade, gestureSwitch,
                    ivBenefits, ivSettingGesture, ivSettingNotification, ivSettingOption, ivSettingVip,
                    ivSubsManager, ivVerified, ivVipStatus, notificationItem, notificationSwitch,
                    rlGestureItem, rlSubsManager, rlVipItem, showPrivacyOptionItem, tvFreeTip,
                    tvModify, tvSubtitle, tvTitle, tvVipState, tvVipTitle, vipCard);
        }
        // getResourceName converts the numeric id into its full package, type and entry name for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null makes a mismatched layout fail at bind time, not at
        // the first use of a field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
