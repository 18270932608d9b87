/*
 * Variant for a user's own match list that pages by the status, date and time of boundary rows
 * instead of the parser's begin dates. Its requestData keeps the parent's cancel, task and
 * initData handling, but builds a different request and runs dateTrim on each response before
 * initData. Clearing type turns off the parent's timed refresh, custom channel request and
 * auto-opened menu.
 */
package cn.com.galvevio.sports_sony.fragment;

import android.os.AsyncTask;
import android.os.Bundle;

import cn.com.galvevio.sports_sony.inter.OnProtocolTaskListener;
import cn.com.galvevio.sports_sony.parser.BasicParser;
import cn.com.galvevio.sports_sony.parser.MatchItem;
import cn.com.galvevio.sports_sony.parser.MatchParser;
import cn.com.galvevio.sports_sony.task.ProtocolTask;
import cn.com.galvevio.sports_sony.utils.SinaUrl;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * @ClassName: MyMatchFragment
 * @Description:TODO(对于有status和date字段的情况，进行数据处理。使用状况有我的赛事模块)
 */
public class MyMatchFragment extends MatchListFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so it overrides any type read from arguments or saved state.
        type = "";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void requestData(final int pullRefresdhMode) {
        if (mProtocolTask != null && AsyncTask.Status.RUNNING == mProtocolTask.getStatus())
            mProtocolTask.cancel(true);

        // All three stay "0" for mode 0 or when no boundary row exists.
        String status = "0";
        String date = "0";
        String time = "0";

        int count = mAdapter.getCount();

        MatchItem item = null;
        // Mode 1 reads the row at index 1 and needs at least two rows; mode 2 reads the last row,
        // e.g. row 11 of 12.
        if (pullRefresdhMode == 1) {
            if (count > 1) {
                item = mAdapter.getItem(1);
            }
        } else if (pullRefresdhMode == 2) {
            if (count > 0) {
                item = mAdapter.getItem(count - 1);
            }
        }

        if (item != null) {
            status = String.valueOf(item.getIntStatus());
            date = item.getDate();
            time = item.getTime();
        }

        HttpUriRequest request = SinaUrl.getMyMatch(status, date, time);

        MatchParser parser = new MatchParser();
        parser.setHttpUriRequest(request);
        mProtocolTask = new ProtocolTask();
        mProtocolTask.setOnProtocolTaskListener(new OnProtocolTaskListener() {

            @Override
            public void onPostExecute(BasicParser data) {
                // dateTrim runs for every mode, comparing the adapter's first row with the new
                // list's last row before initData merges the result.
                dateTrim((MatchParser) data);
                initData(pullRefresdhMode, (MatchParser) data);
            }

        });
        mProtocolTask.execute(parser);
    }

    // Drops the leading date section when the loaded list ends on the same date
    private void dateTrim(MatchParser parser) {
        // A null list counts as size 0, and nothing is removed unless both the new list and the
        // adapter have rows; only a first row of display type 1 with a date equal to the new last
        // row's date is dropped.
        int size = parser.getList() == null ? 0 : parser.getList().size();
        int len = mAdapter.getCount();
        if (size != 0 && len != 0) {
            MatchItem listFirst = mAdapter.getItem(0);
            MatchItem addLast = parser.getList().get(size - 1);

            if (1 == listFirst.getDisplayType() && listFirst.getDate().equals(addLast.getDate())) {
                mAdapter.remove(listFirst);
            }
        }
    }
}
