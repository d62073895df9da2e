/*
 * Shows one organization's joined members and pending invitees in a single list with letter
 * section headers and a side index bar. Each time the screen resumes, a background thread reads
 * both groups for the organization passed in the intent and wraps each row in MemberComplexTwo. It
 * sorts the combined list, stores it in mMemberLists and posts message 1 after 200 ms. The
 * handler, on the main thread, installs a new adapter and shows or hides the index bar. The
 * adapter also fills in missing member avatars from the connection service's profile data and
 * saves them to the member table.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.database.DBSetting;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.db.InvitedMemberCursorManager;
import com.ixlerix.xinge.db.MemberCursorManager;
import com.ixlerix.xinge.manager.MemberManager;
import com.ixlerix.xinge.model.InvitedMember;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.MemberComplexTwo;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.organization.listview.ScrollListView;
import com.ixlerix.xinge.utils.StringUtil;
import com.ixlerix.xinge.wiget.SystemTitle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MemberListActivity extends IMServiceListenerBaseActivity {
    /**
     * Intent extra key under which callers pass the Serializable Organization; the exact string
     * must match what the caller uses.
     */
    public static final String ORGANIZATION = "organzation";
    private IXingeConnect xingeConnect=null;
    private ScrollListView personList;
    /**
     * Null until the first load finishes; the reader thread replaces it wholesale and the handler
     * reads it on the main thread.
     */
    private List<MemberComplexTwo> mMemberLists;
    private Organization mOrg;
    private BaseAdapter adapter;
    private ImageView mIVImage;

    /**
     * Created with no explicit Looper while the activity is built, so messages are handled on the
     * main thread, where views may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    /** 通讯录 */
                    if (mMemberLists != null) {
                        // Each load builds a new adapter over the latest list instead of changing
                        // the old adapter's list.
                        setAdapter(mMemberLists);
                        adapter.notifyDataSetChanged();
                        // The index bar is shown only when at least one row exists; an empty or
                        // null list hides it.
                        if (mMemberLists.size() > 0) {
                            personList.showIndexBar();
                        } else {
                            personList.hideIndexBar();
                        }
                    } else {
                        personList.hideIndexBar();
                    }
                    break;
            }
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewBase(R.layout.member_list, 3, R.string.list_org_member);

        mOrg=(Organization) getIntent().getSerializableExtra(ORGANIZATION);
        xingeConnect=XingeApplication.getInstance().getXingeConnect();
        initView();
        // Double-tapping the title bar jumps back to the first row.
        systemTitle.setDoubleClickListener(new SystemTitle.DoubleClickListener() {
            @Override
            public void onDoubleClick() {
                personList.setSelection(0);
            }
        });
    }

    private void initView() {
        personList = (ScrollListView) findViewById(R.id.listView);
        personList.setOnItemClickListener(new MemberOnItemClick());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, one new thread per resume, so changes made on other screens
        // appear when the user returns.
        ReadDBThread readThread = new ReadDBThread();
        readThread.start();
        if(xingeConnect!=null){
            xingeConnect.addServiceListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters in onPause to match the registration in onResume, so the listener is
        // attached only while the screen is in the foreground.
        if(xingeConnect!=null){
            xingeConnect.removeServiceListener(this);
        }
    }

    /**
     * Queries run off the main thread. With no organization in the intent, an empty list is still
     * posted, which hides the index bar.
     */
    private class ReadDBThread extends Thread {
        @Override
        public void run() {
            super.run();
            List<MemberComplexTwo> memberLists = new ArrayList<MemberComplexTwo>();
            if (mOrg != null) {

                List<OrgMember> members = MemberCursorManager.getInstance().queryMemberByOrgId(mContext, mOrg.getOrgid());
                for (int i = 0; i < members.size(); i++) {
                    MemberComplexTwo memberTwo = new MemberComplexTwo();
                    memberTwo.setMember(members.get(i));
                    memberLists.add(memberTwo);
                }
                List<InvitedMember> invitedMember = InvitedMemberCursorManager.getInstance().queryInvitedByOrgId(
                        mContext, mOrg.getOrgid());
                for (int i = 0; i < invitedMember.size(); i++) {
                    MemberComplexTwo memberTwo = new MemberComplexTwo();
                    memberTwo.setInvitedMember(invitedMember.get(i));
                    memberLists.add(memberTwo);
                }
                // Sorting uses MemberComplexTwo's own ordering, so members and invitees are
                // interleaved. The section headers in getView depend on rows with the same letter
                // being adjacent.
                Collections.sort(memberLists);
            }
            mMemberLists = memberLists;
            Message msg = new Message();
            msg.what = 1;
            mHandler.sendMessageDelayed(msg, 200);
        }
    }

    /**
     * Binds MemberComplexTwo rows and maps index-bar letters to list positions through mSections.
     */
    private class ListAdapter extends BaseAdapter implements SectionIndexer {

        private LayoutInflater inflater;
        private List<MemberComplexTwo> list;
        protected DisplayImageOptions options;

        public ListAdapter(Context context, List<MemberComplexTwo> l) {
            inflater = LayoutInflater.from(context);
            list = l;
            // The default avatar appears while loading, for an empty URI and on failure. Images
            // are cached in memory and on disk and drawn with a corner radius of 10.
            options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_avatar)
                    .showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar)
                    .cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(10)).build();
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // Rows are inflated once and their child views kept in the tag, so recycled rows skip
            // the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_member, null);
                holder = new ViewHolder();

                holder.alpha = (TextView) convertView.findViewById(R.id.alpha);

                holder.name = (TextView) convertView.findViewById(R.id.name);
                // Keeps the name's original colors so a recycled row that was greyed for an
                // invitee gets its normal color back when it shows a member.
                holder.nameColors = holder.name.getTextColors();

                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MemberComplexTwo member = list.get(position);
            // Type 0 rows are read through getMember(); any other type is read through
            // getInvitedMember().
            if (member.getType() == 0) {
                String name = member.getMember().getName();
                // Falls back to the real name when the display name is empty.
                if (StringUtil.isEmpty(name)) {
                    name = member.getMember().getRealName();
                }
                holder.name.setText(name);
                holder.name.setTextColor(holder.nameColors);
                if (Strings.isNullOrEmpty(member.getMember().getPicture()) || "".equals(member.getMember().getPicture())) {

                    // The address is the uid, an "@" and the stored carrier setting; for example,
                    // uid 42 with carrier x gives 42@x.
                    String mJid = member.getMember().getUid() + "@" + DBSetting.get("com.ixlerix.user.current.carrier");
                    showImage(member.getMember(), mJid, holder);

                }
                // Runs even when the picture is empty, in which case the options show the default
                // avatar. A fetched avatar appears only when the row is bound again.
                ImageLoader.getInstance().displayImage(member.getMember().getPicture(), holder.imageView, options);

            } else {
                String name = member.getInvitedMember().getName();
                holder.name.setText(name);
                holder.name.setTextColor(Color.GRAY);
                holder.imageView.setImageResource(R.drawable.nojoin_s);
            }
            // A header letter is shown only when it differs from the previous row's letter;
            // position 0 compares against a single space. For letters A, A, B, rows 0 and 2 get
            // headers.
            String currentStr = StringUtil.getAlpha(list.get(position).getPyname());
            String previewStr;
            if ((position - 1) >= 0) {
                previewStr = StringUtil.getAlpha(list.get(position - 1).getPyname());
            } else {
                previewStr = " ";
            }
            if (!previewStr.equals(currentStr)) {
                holder.alpha.setVisibility(View.VISIBLE);
                holder.alpha.setText(currentStr);
            } else {
                holder.alpha.setVisibility(View.GONE);
            }

            return convertView;
        }

        // Looks up the member's avatar from the profile and stores it in the member table
        private synchronized void showImage(final OrgMember member, String mJid, final ViewHolder viewHolder) {
            IXingeConnect xingeConnectImpl = XingeApplication.getInstance().getXingeConnect();
            if (xingeConnectImpl != null) {
                xingeConnectImpl.getProfileProperty(mJid, new IXingeConnect.ProfileQueryCallback() {
                    @Override
                    public void profileQuery(final ProfileBean bean) {
                        bean.getAvatar();
                        mIVImage = viewHolder.imageView;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (Strings.isNullOrEmpty(bean.getAvatar()) || "".equals(bean.getAvatar())) {
                                    return;
                                }
                                OrgMember tempMember = member;
                                tempMember.setPicture(bean.getAvatar());
                                ContentValues values = tempMember.getContentValues();
                                values.put("_id", tempMember.getMid());
                                values.put("picture", tempMember.getPicture());
                                MemberCursorManager.getInstance().updateMember(mContext, values);
                            }
                        });

                    }
                });
            }
        }

        @Override
        public int getPositionForSection(int section) {
            // If there is no item for current section, previous section will be
            // selected
            for (int i = section; i >= 0; i--) {
                // For section i, returns the first row whose letter equals mSections[i], plus the
                // list's header count so the result is a ListView position. Example: asking for
                // 'C' with no C rows tries 'B', then 'A', then '#', and returns 0 if nothing
                // matches. The cost is up to sections × rows comparisons.
                for (int j = 0; j < getCount(); j++) {
                    String pinyinName = StringUtil.getAlpha(list.get(j).getPyname());
                    if (pinyinName.charAt(0) == mSections.charAt(i)) {

                        return j + personList.getHeaderViewsCount();
                    }
                }
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        @Override
        public Object[] getSections() {
            // Builds one single-character string per character of mSections, so the indices match
            // those used in getPositionForSection.
            String[] sections = new String[mSections.length()];
            for (int i = 0; i < mSections.length(); i++)
                sections[i] = String.valueOf(mSections.charAt(i));
            return sections;
        }
    }

    private class MemberOnItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            position -= 1;
        }
    }

    private static class ViewHolder {
        TextView name;
        ColorStateList nameColors;
        TextView alpha;

        ImageView imageView;
    }

    /**
     * Index alphabet: '#' is at index 0 and A to Z at 1 to 26, in the same order as the index
     * bar's sections.
     */
    private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private void setAdapter(List<MemberComplexTwo> list) {
        // The adapter keeps the list it is given, so its rows are exactly the list produced by the
        // latest load.
        adapter = new ListAdapter(this, list);
        personList.setAdapter(adapter);
    }

}
