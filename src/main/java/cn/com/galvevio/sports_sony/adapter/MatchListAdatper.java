/*
 * Binds a sectioned list of matches in which each row is either a date header (display type 1) or
 * a match row (type 0), and keeps a section index so a pinned header can follow the list. setList,
 * addList and addListOfTop replace or extend the backing list and then rebuild that index in
 * updateSectionIndexer. getView picks the layout by type and hands the row to setDateView, or to
 * the team, match and background binders. Team icons come from a shared LruCache keyed by the MD5
 * of the image URL, with an asynchronous download as fallback whose result is applied only if the
 * row still expects that URL. The button on a match row either toggles the match's attention entry
 * or opens a detail screen or a video player.
 */
package cn.com.galvevio.sports_sony.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.SinaPlayAcitivity;
import cn.com.galvevio.sports_sony.app.SportsApp;
import cn.com.galvevio.sports_sony.db.MainHotTable;
import cn.com.galvevio.sports_sony.parser.MatchItem;
import cn.com.galvevio.sports_sony.task.AttentionsActionTask;
import cn.com.galvevio.sports_sony.utils.Constant;
import cn.com.galvevio.sports_sony.utils.ExecutorUtil;
import cn.com.galvevio.sports_sony.utils.FileManager;
import cn.com.galvevio.sports_sony.utils.SportsUtil;
import cn.com.galvevio.sports_sony.widget.SectionListView;

import custom.android.net.Callback;
import custom.android.net.ImageRunnable;
import custom.android.util.BitmapUtil;
import custom.android.util.MD5;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The list adapter show all the match list
 * 
 */
public class MatchListAdatper extends BaseAdapter implements SectionListView.SectionAdapter {

    /**
     * Weekday characters indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday
     * (DAY_OF_WEEK 1) and index 6 is Saturday.
     */
    static String weeks = "日一二三四五六";

    private List<MatchItem> mList;

    private final int mScoreColor = 0xff404040;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Bitmap cache obtained from FileManager for match list images; keys are MD5 strings of icon
     * URLs, and the download callback in setTeamIcon fills it.
     */
    private LruCache<String, Bitmap> mCache;
    
    public MatchListAdatper(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mCache = FileManager.getLruCache(FileManager.ImageType.MATCHLIST);
    }

    /**
     * The set list update all the items
     * 
     * @param list
     */
    public void setList(List<MatchItem> list) {
        // The caller's list is kept as is, so later addList and addListOfTop calls change that
        // same list.
        mList = list;
        isUpdateOnGoingScore = true;
        // Calls the superclass directly rather than the override, so isUpdateOnGoingScore stays
        // true for this refresh; the override would reset it to false.
        super.notifyDataSetChanged();
        // The section arrays must be rebuilt after every change to mList, because
        // getSectionForPosition and getPositionForSection read them directly.
        updateSectionIndexer();
    }

    /**
     * Prepends items, so every existing row moves down by list.size(); the index is rebuilt even
     * when nothing was added, and an empty list is created when none existed.
     */
    public void addListOfTop(List<MatchItem> list) {
        if (mList == null) {
            mList = new ArrayList<MatchItem>();
        }
        if (list != null && list.size() > 0) {
            mList.addAll(0, list);
            notifyDataSetChanged();
        }
        updateSectionIndexer();
    }

    /**
     * The set list update all the items
     * 
     * @param list
     */
    public void addList(List<MatchItem> list) {
        if (mList == null) {
            mList = new ArrayList<MatchItem>();
        }
        if (list != null && list.size() > 0) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
        updateSectionIndexer();
    }

    /**
     * Removes from the backing list without calling notifyDataSetChanged or updateSectionIndexer,
     * so the views and section arrays stay as they were until a set or add method runs.
     */
    public void remove(Object object) {
        mList.remove(object);
    }

    /**
     * True only between setList and the next call to the overridden notifyDataSetChanged or the
     * binding of a FUTURE row; while true, ONGOING rows also push their scores into the
     * TextSwitchers.
     */
    private boolean isUpdateOnGoingScore;

    @Override
    public void notifyDataSetChanged() {
        // Every refresh other than the one in setList clears the flag, so addList and addListOfTop
        // leave the switchers' current text alone.
        isUpdateOnGoingScore = false;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public MatchItem getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value of MatchItem.getDisplayType: 1 for date headers and 0 for match
        // rows.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getDisplayType();
    }
    
    @Override
    public boolean isEnabled(int position) {
        // Only match rows can be clicked; date headers are disabled.
        return getItemViewType(position) == 0 ? true : false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int itemViewType = getItemViewType(position);
        // A recycled view keeps the holder made for its type, so a header holder has only date and
        // week set and a match holder has every field set.
        if (convertView == null) {
            holder = new ViewHolder();
            if (1 == itemViewType) {
                convertView = mInflater.inflate(R.layout.item_match_date, null);
                holder.date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.week = (TextView) convertView.findViewById(R.id.tv_week);
            } else if (getItemViewType(position) == 0) {
                convertView = mInflater.inflate(R.layout.item_match_content, null);
                holder.name1 = (TextView) convertView.findViewById(R.id.tv_name1);
                holder.icon1 = (ImageView) convertView.findViewById(R.id.iv_icon1);
                holder.date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.botton = (ImageView) convertView.findViewById(R.id.iv_button);
                holder.week = (TextView) convertView.findViewById(R.id.tv_week);
                holder.name2 = (TextView) convertView.findViewById(R.id.tv_name2);
                holder.icon2 = (ImageView) convertView.findViewById(R.id.iv_icon2);
                holder.score_line = (TextView) convertView.findViewById(R.id.tv_score_line);
                holder.score1 = (TextSwitcher) convertView.findViewById(R.id.tv_score1);
                holder.score1_1 = (TextView) convertView.findViewById(R.id.tv_score1_1);
                holder.score1_2 = (TextView) convertView.findViewById(R.id.tv_score1_2);
                holder.score2 = (TextSwitcher) convertView.findViewById(R.id.tv_score2);
                holder.score2_1 = (TextView) convertView.findViewById(R.id.tv_score2_1);
                holder.score2_2 = (TextView) convertView.findViewById(R.id.tv_score2_2);
                holder.score1_1.setTypeface(SportsApp.getScoreFace());
                holder.score1_2.setTypeface(SportsApp.getScoreFace());
                holder.score2_1.setTypeface(SportsApp.getScoreFace());
                holder.score2_2.setTypeface(SportsApp.getScoreFace());
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MatchItem item = mList.get(position);
        if (1 == itemViewType) {
            setDateView(item, holder);
        } else if (itemViewType == 0) {
            setContentTeamView(item, holder);
            setContentMatchView(item, holder);
            setViewBackground(item, convertView);
        }
        return convertView;
    }


    /**
     * The set the date task date and week info
     * 
     * @param item The date item
     * @param holder The holder show the date and week
     */
    private void setDateView(MatchItem item, final ViewHolder holder) {
        try {
            // Months from Calendar are zero-based, hence the +1 below; a date of 7 March is shown
            // as "3/7".
            Date date = MatchItem.DateFormat.parse(item.getDate());
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            StringBuffer buffer = new StringBuffer();
            buffer.append(cal.get(Calendar.MONTH) + 1).append("/")
                    .append(cal.get(Calendar.DAY_OF_MONTH));
            holder.date.setText(buffer.toString());
            holder.week.setText(getWeekTime(cal));
        } catch (ParseException e) {
            // On a parse failure the recycled views keep whatever text they showed before.
            e.printStackTrace();
        }
    }

    /**
     * Returns the weekday label, or a relative day label for days near today
     * in the current year.
     * 
     * @param cal
     * @return
     */
    private String getWeekTime(Calendar cal) {
        // Starts with the weekday label, then replaces it with a relative-day label when the date
        // lies from two days before today up to tomorrow.
        String week = "周" + (weeks.charAt(cal.get(Calendar.DAY_OF_WEEK) - 1));
        Calendar cur = Calendar.getInstance();
        cur.setTimeInMillis(System.currentTimeMillis());
        // Compared only within one year because DAY_OF_YEAR restarts each January; a match on 31
        // December viewed on 1 January keeps its weekday label.
        if (cal.get(Calendar.YEAR) == cur.get(Calendar.YEAR)) {
            // For example, today as day 100 and the match on day 99 gives -1, which selects the
            // yesterday label.
            int diffDay = cal.get(Calendar.DAY_OF_YEAR) - cur.get(Calendar.DAY_OF_YEAR);
            if (diffDay == -2) {
                week = "前天";
            } else if (diffDay == -1) {
                week = "昨天";
            } else if (diffDay == 0) {
                week = "今天";
            } else if (diffDay == 1) {
                week = "明天";
            }
        }
        return week;
    }

    /**
     * Fills names and icons, then shows or hides the scores by status: FUTURE hides both switchers
     * and the separator, ONGOING shows the scores in live red, and FINISH shows them in dark grey.
     */
    private void setContentTeamView(MatchItem item, ViewHolder holder) {
        holder.name1.setText(item.getTeam1());
        holder.name2.setText(item.getTeam2());
        setTeamIcon(item, holder, true);
        setTeamIcon(item, holder, false);
        
        final int mScoreColor = 0xff404040;
        switch (item.getStatus()) {
            case FUTURE:{
                // Binding a FUTURE row clears isUpdateOnGoingScore, so ONGOING rows bound after it
                // stop setting switcher text until the next setList.
                isUpdateOnGoingScore = false;
                holder.score1.setVisibility(View.GONE);
                holder.score2.setVisibility(View.GONE);
                holder.score_line.setVisibility(View.GONE);
                setTeamIcon(item, holder, true);
                setTeamIcon(item, holder, false);
                
            } break;
            case ONGOING:{
                holder.score1.setVisibility(View.VISIBLE);
                holder.score2.setVisibility(View.VISIBLE);
                holder.score_line.setVisibility(View.VISIBLE);
                
                final int mScoreLiveColor = 0xffa91d1e;
                holder.score1_1.setTextColor(mScoreLiveColor);
                holder.score1_2.setTextColor(mScoreLiveColor);
                holder.score2_1.setTextColor(mScoreLiveColor);
                holder.score2_2.setTextColor(mScoreLiveColor);
                holder.score_line.setTextColor(mScoreLiveColor);
                // TextSwitcher.setText moves to its other child view, so this runs only after
                // setList; other refreshes write the score straight into score1_1, score1_2,
                // score2_1 and score2_2 below.
                if (isUpdateOnGoingScore) {
                    holder.score1.setText(item.getScore1());
                    holder.score2.setText(item.getScore2());
                }
                holder.score1_1.setText(item.getScore1());
                holder.score1_2.setText(item.getScore1());
                holder.score2_1.setText(item.getScore2());
                holder.score2_2.setText(item.getScore2());
            } break;
            case FINISH: {
                holder.score1.setVisibility(View.VISIBLE);
                holder.score2.setVisibility(View.VISIBLE);
                holder.score_line.setVisibility(View.VISIBLE);
                holder.score1_1.setTextColor(mScoreColor);
                holder.score1_2.setTextColor(mScoreColor);
                holder.score2_1.setTextColor(mScoreColor);
                holder.score2_2.setTextColor(mScoreColor);
                holder.score_line.setTextColor(mScoreColor);
                holder.score1_1.setText(item.getScore1());
                holder.score1_2.setText(item.getScore1());
                holder.score2_1.setText(item.getScore2());
                holder.score2_2.setText(item.getScore2());
            } break;
        }
    }

    /**
     * The team icon def image resource here
     * 
     * @param item The view data item
     * @param holder The view holder here
     * @param isTeam1 Is the first team or second team on the listview
     */
    private void setTeamIcon(final MatchItem item, final ViewHolder holder, final boolean isTeam1) {
        String url;
        if (isTeam1) {
            url = item.getFlag1();
        } else {
            url = item.getFlag2();
        }
        
        final ImageView view;
        if (isTeam1) {
            view = holder.icon1;
        } else {
            view = holder.icon2;
        }
        
        // The tag is cleared first so that a pending download for this recycled view's earlier URL
        // can no longer claim it; a non-empty URL then sets the tag to its MD5.
        view.setTag(null);
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(R.drawable.ic_match_team);
        } else {
            final String uid = MD5.EncoderByMD5(url);
            // The tag records which icon the view now expects; the download callback compares
            // against it before setting the bitmap.
            view.setTag(uid);
            Bitmap bitmap = mCache.get(uid);
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            } else {
                // The placeholder stays until the download finishes.
                view.setImageResource(R.drawable.ic_match_team);
                
                final File file = FileManager.getImageFile(uid);
                // The request asks for an image twice as wide as the icon height and stores the
                // file under the MD5 name given by FileManager.getImageFile.
                final int size = mContext.getResources().getDimensionPixelOffset(R.dimen.match_item_icon_height);
                ImageRunnable request = new ImageRunnable(url, size * 2, size, file,
                        new Callback() {
                            @Override
                            public void handleMessage(Object response) {
                                if (response != null) {
                                    Bitmap icon = (Bitmap)response;
                                    if (item.getType() == MatchItem.Type.TENNIS || item.getType() == MatchItem.Type.BILLIARD) {
                                        // Tennis and billiard icons get a corner radius of half
                                        // their width, which turns a square image into a circle.
                                        icon = BitmapUtil.getRoundedCornerBitmap(icon,icon.getWidth() / 2);
                                    }
                                    // The row is skipped if it has been rebound to another URL in
                                    // the meantime, but the bitmap is still cached for later rows.
                                    if (uid.equals(view.getTag())) {
                                        view.setImageBitmap(icon);
                                    }
                                    if (icon != null) {
                                        mCache.put(uid, icon);
                                    }
                                }
                            }
                        });
                ExecutorUtil.getSingle().execute(request);
            }
        }
    }
    
    private void setContentMatchView(final MatchItem item, final ViewHolder holder) {
        // The league name is upper-cased; each status case below appends the round, time or period
        // to it.
        holder.date.setText(item.getLeagueType_cn().toUpperCase(Locale.ENGLISH));
        // The week view's drawables, colour, padding and background are reset because a recycled
        // row may carry the styling of another status.
        holder.week.setCompoundDrawables(null, null, null, null);
        holder.week.setTextColor(0xff000000);
        holder.week.setPadding(0, 0, 0, 0);
        holder.week.setBackgroundDrawable(null);
        
        switch (item.getStatus()) {
            case FUTURE: {
                holder.date.append(" " + item.getRound_cn());

                if (!TextUtils.isEmpty(item.getVideoLiveUrl())) {
                    holder.week.setBackgroundResource(R.drawable.bg_match_item_unlive_text);
                }
                
                holder.week.setText(item.getTime());
                // The button icon follows whether the match id is stored in the attention table:
                // present shows the remove icon, absent shows the add icon.
                if (MainHotTable.isExist("attention", item.getLivecast_id()) ) {
                    holder.botton.setImageResource(R.drawable.ic_remove_favorite);
                } else {
                    holder.botton.setImageResource(R.drawable.ic_add_favorite);
                }
                holder.botton.setVisibility(View.VISIBLE);
            } break;
            case ONGOING: {
                // A match_status of "1" shows the match time; any other or empty status shows the
                // period name.
                if (!TextUtils.isEmpty(item.getMatch_status()) && item.getMatch_status().equals("1")) {
                    holder.date.append(" " + item.getTime());
                }else{
                    holder.date.append(" " + item.getPeriod_cn());
                }
                
                // Without a video URL the label depends on whether a text live URL exists; with
                // one, the video label and background are used.
                if (TextUtils.isEmpty(item.getVideoLiveUrl())) {
                    holder.week.setBackgroundResource(R.drawable.bg_match_item_live_text);
                    if (!TextUtils.isEmpty(item.getLiveUrl())) {
                        holder.week.setText("文字直播中");
                    } else {
                        holder.week.setText("比分直播中");
                    }
                    
                } else {
                    holder.week.setBackgroundResource(R.drawable.bg_match_item_live_video);
                    holder.week.setText("视频直播中");
                }
                
                holder.week.setTextColor(0xffff0000);
                holder.botton.setVisibility(View.GONE);
                
            } break;
            case FINISH: {
                holder.date.append(" " + item.getRound_cn());
                
                holder.week.setText(item.getLiveStatusExtra_cn());
                // The penalty score is appended only for a shoot-out with both values present;
                // penalties 5 and 4 give "：5-4".
                if ("ShootOut".equals(item.getLiveStatusExtra())
                        && !TextUtils.isEmpty(item.getPenalty1()) && !TextUtils.isEmpty(item.getPenalty2())) {
                    holder.week.append("：" + item.getPenalty1() + "-" + item.getPenalty2());
                    holder.week.setVisibility(View.VISIBLE);
                }
                holder.botton.setVisibility(View.GONE);
            } break;
        }
        
        // A new listener is set on every bind so it holds this row's item; it reads the status
        // again at click time.
        holder.botton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (item.getStatus()) {
                    case FUTURE: { // add / remove favorite
                        // Toggles the attention entry: action "0" is sent when the id is already
                        // stored and "1" otherwise, and the icon flips at once without waiting for
                        // the task. The context is cast to Activity here, so the adapter must be
                        // created with an Activity.
                        if (MainHotTable.isExist("attention", item.getLivecast_id())) {
                            new AttentionsActionTask((Activity) mContext,"2","0",item.getLivecast_id(),"").execute();
                            holder.botton.setImageResource(R.drawable.ic_add_favorite);
                        }else{
                            new AttentionsActionTask((Activity) mContext,"2","1",item.getLivecast_id(),"").execute();
                            holder.botton.setImageResource(R.drawable.ic_remove_favorite);
                        }
                    } break;
                    
                    case ONGOING: {
                        if (TextUtils.isEmpty(item.getVideoLiveUrl())) {
                            handleButtonEvent(7,item);
                        } else {
                            handleButtonEvent(8,item);    
                        }
                    } break;
                    
                    case FINISH: {
                        handleButtonEvent(3,item);
                    } break;
                }
            }
        });
    }

    /**
     * The holder view
     */
    private class ViewHolder {
        TextView name1;
        TextView name2;
        TextView date;
        TextView week;
        TextView score1_1;
        TextView score1_2;
        TextSwitcher score1;
        TextSwitcher score2;
        TextView score2_1;
        TextView score2_2;
        TextView score_line;
        ImageView botton;
        ImageView icon1;
        ImageView icon2;
    }

    /**
     * Handle the button event here
     * @param flag
     * @param matchItem
     */
    private void handleButtonEvent(int flag,MatchItem matchItem) {
        // Flags 7 and 3 open the match detail screen, flag 8 opens the video player, and any other
        // flag does nothing.
        switch (flag) {
            // 文字直播中
            case 7:
            // 结束
            case 3: {
                // The detail intent carries the livecast id arguments plus the item's toString
                // text under "key_item_json".
                Intent intent = SportsUtil.getSecondActivityIntent(mContext, Constant.FRAGMENT_MATCH_DETAILS);
                intent.putExtras(SportsUtil.getMatchDetailArgs(matchItem.getLivecast_id()));
                Bundle args = new Bundle();
                args.putString("key_item_json", matchItem.toString());
                intent.putExtras(args);
                mContext.startActivity(intent);
            }
            break;
            // 视频直播中
            case 8: {
                String android_url = matchItem.getAndroid();
                // The player is started only when the Android stream URL is non-null and URLUtil
                // accepts it; otherwise the click is ignored.
                if (android_url != null && URLUtil.isValidUrl(android_url)) {
                    Intent videointent = new Intent();
                    videointent.setClass(mContext, SinaPlayAcitivity.class);
                    videointent.putExtra("android_url", android_url);
                    videointent.putExtra("android_type", "live");
                    videointent.putExtra("log_id", matchItem.getLivecast_id());
                    mContext.startActivity(videointent);
                }
                
            }
            break;
        }
    }

    private void setViewBackground(MatchItem item, View view) {
        // Every status other than FINISH gets the unfinished background.
        if (item.getStatus() != MatchItem.Status.FINISH) {
            view.setBackgroundResource(R.drawable.bg_match_item_unfinish);
        } else {
            view.setBackgroundResource(R.drawable.bg_match_item_finish);
        }
    }

    private int[] mPositions;
    private SparseIntArray mSections;

    /**
     * Builds mSections (section number to header position) and mPositions (row to the number of
     * the last header at or before it) in one pass. Types [1,0,0,1,0] give mSections {0:0, 1:3}
     * and mPositions [0,0,0,1,1]; rows before the first header get -1. Resetting currentPosition
     * makes configureSectionView bind again.
     */
    private void updateSectionIndexer() {
        int items = getCount();
        mPositions = new int[items];
        mSections = new SparseIntArray();
        currentPosition = -1;
        for (int i = 0, size = 0; i < items; i++) {
            if (isSection(i)) {
                mSections.put(size++, i);
            }
            mPositions[i] = size - 1;
        }
    }

    public boolean isSection(int position) {
        // The bounds check lets getSectionState ask about the row after the last one, which then
        // counts as no header.
        return position < mList.size() && 1 == getItemViewType(position); 
    }

    public Object[] getSections() {
        // No section labels are supplied; only the position mappings are used.
        return null;
    }

    public int getPositionForSection(int section) {
        // SparseIntArray returns 0 for a section it does not hold, so section -1 maps to position
        // 0.
        return mSections.get(section);
    }

    public int getSectionForPosition(int position) {
        return mPositions[position];
    }

    @Override
    public int getSectionState(int position) {
        // Returns 0 for a negative position, 2 when the next row is a header, and 1 otherwise,
        // including for the last row.
        return position < 0 ? 0 : isSection(position + 1) ? 2 : 1;
    }

    /**
     * Sets the section header for a given position.
     */
    @Override
    public void configureSectionView(final View section, final int position, final int alpha) {
        // Maps the row to the position of its header, whose date the pinned section shows.
        int sectionIndex = getSectionForPosition(position);
        int realPositon = getPositionForSection(sectionIndex);

        // The two TextViews are looked up once from the first section view passed in and reused
        // afterwards, so the same section view must be passed on every call.
        if (dateView == null && weekView == null) {
            dateView = (TextView) section.findViewById(R.id.tv_date);
            weekView = (TextView) section.findViewById(R.id.tv_week);
        }

        // The text is rebuilt only when the header changes, so calls for rows under the same
        // header do not parse the date again.
        if (currentPosition != realPositon) {
            currentPosition = realPositon;
            MatchItem item = mList.get(realPositon);
            try {
                Date date = MatchItem.DateFormat.parse(item.getDate());
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                StringBuffer buffer = new StringBuffer();
                buffer.append(cal.get(Calendar.MONTH) + 1).append("/")
                        .append(cal.get(Calendar.DAY_OF_MONTH));
                
                // Three trailing spaces separate the date from the week label in the pinned
                // header.
                dateView.setText(buffer.toString() + "   ");

                weekView.setText(getWeekTime(cal));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        
        } 
    }

    /**
     * Position of the header last bound to the pinned section; -1 means none, which forces the
     * next bind.
     */
    private int currentPosition = -1;
    private TextView dateView;
    private TextView weekView;

}
