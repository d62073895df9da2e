/*
 * Fills MemberInfoDetailActivity's signature, status line, gender icon and avatar from profile
 * values already fetched. It touches views, so it must run on the UI thread.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.CommonUtils;

class UpdateViewRunnable implements Runnable {
    final MemberInfoDetailActivity activity;
    final String signature;
    final String gender;

    UpdateViewRunnable(MemberInfoDetailActivity activity, String signature, String gender) {
        this.activity = activity;
        this.signature = signature;
        this.gender = gender;
    }

    @Override
    public void run() {
        // The signature is shown for the current user's own card, and also for a manager viewing
        // an invited member with a positive uid; both checks can call showSignature.
        if (activity.uid == activity.currentUser.getuID()) {
            activity.showSignature(signature);
        }

        if ("manager".equals(activity.memberRoles)) {
            if (activity.member.getInviteId() != 0 && activity.member.getUid() > 0) {
                activity.showSignature(signature);
            }
        }

        // friendActionLayout's enabled state gates the status line. An empty signature hides it;
        // otherwise the XML-escaped text is decoded before display.
        if (activity.friendActionLayout.isEnabled()) {
            if (StringUtils.isNullOrEmpty(signature)) {
                activity.onlineStatusLayout.setVisibility(View.GONE);
            }
            else {
                activity.onlineStatusLayout.setVisibility(View.VISIBLE);
                activity.statusText.setText(XingeStringUtils.unescapeFromXML(CommonUtils
                                .getXMLChar(signature)));
            }
        }
        if (activity.levelIcon != null) {
            if (!StringUtils.isNullOrEmpty(gender)) {
                // Gender may be "Male", "Female" or a number string. A number is stored in sex and
                // applied to both levelIcon and sexIcon; any other text only prints a stack trace.
                if (gender.equals("Male")) {
                    activity.levelIcon.setImageResource(R.drawable.male);
                }
                else if (gender.equals("Female")) {
                    activity.levelIcon.setImageResource(R.drawable.female);
                }
                else {
                    try {
                        activity.sex = Integer.parseInt(gender);
                        activity.updateSexIcon(activity.levelIcon);
                        activity.updateSexIcon(activity.sexIcon);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        // The avatar loads last, whatever the signature or gender values are.
        activity.loadAvatar();
    }
}
