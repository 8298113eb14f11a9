/*
 * Shows the user's message list with pull-to-refresh and paged load-more, and marks messages read
 * one at a time or all at once. While notifications are off, it also shows a banner that leads to
 * the system notification settings. allowData makes the first fetch, and later pages and refreshes
 * go through getData; all of them share the page counter and the list the adapter draws from. A
 * pull sets page to 1, a load-more raises it, and pageFailed lowers it again when that load fails.
 * Reading one message redraws only its row, while reading all triggers a full refresh.
 */
package com.miratec.aty.MsgList;

import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.miratec.R;
import com.miratec.Utils.DateFormat;
import com.miratec.Utils.JsonUtil;
import com.miratec.Utils.UIHelper;
import com.miratec.adapter.BaseRecyclerAdapter;
import com.miratec.adapter.BaseRecyclerHolder;
import com.miratec.base.Api;
import com.miratec.base.BaseActivity;
import com.miratec.bean.ListResult;
import com.miratec.bean.MsgBean;
import com.miratec.callBack.https;
import com.miratec.widget.BBhHeader;
import com.miratec.widget.MediumBoldTextView;
import com.miratec.widget.RoundLinealayout;
import com.tamic.novate.callback.RxStringCallback;
import com.xuexiang.xui.widget.shadow.ShadowTextView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultLoadMoreView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MsgAty extends BaseActivity {
    @BindView(R.id.sw_rcy)
    SwipeRecyclerView sw_rcy;
    @BindView(R.id.ptrRefresh)
    PtrFrameLayout ptrRefresh;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.rll_msg)
    RoundLinealayout rll_msg;
    @BindView(R.id.tv_arg)
    ShadowTextView tv_arg;

    /**
     * Current 1-based page: a refresh resets it to 1, each load-more adds one, and a failed
     * load-more takes that one back.
     */
    private int page = 1;
    /**
     * Page count from the last successful response, passed along with page to CheckLoadMoreByPage
     * after each load.
     */
    private int totalPage;
    /**
     * Backing list handed to the adapter in initAdapter; getData and read change it in place and
     * then notify the adapter.
     */
    private List<MsgBean> list = new ArrayList<>();
    private BaseRecyclerAdapter<MsgBean> adapter;

    @Override
    public int setResLayout() {
        return R.layout.aty_msgs;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void initView() {
        setStatus(fl_main);
        setTitle("消息");
        // The right-hand title button serves as the read-all action wired up in initClick.
        tv_right.setText("一键全读");
        tv_right.setTextColor(Color.parseColor("#999999"));
        tv_right.setVisibility(View.VISIBLE);
        initHead();
        initAdapter();
        // The banner with the settings button shows only while notifications are disabled for this
        // app. onResume checks again each time the screen comes back.
        checkNotifySetting();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Notifications may have been switched on in the settings meanwhile; before the content
        // shows, initView makes the first check.
        if (rll_msg != null) {
            checkNotifySetting();
        }
    }

    private void checkNotifySetting() {
        // areNotificationsEnabled reports the app-wide switch, so the banner follows that rather
        // than any single channel.
        boolean isEnable = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (isEnable) {
            rll_msg.setVisibility(View.GONE);
        } else {
            rll_msg.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void allowData() {
        // Shows the loading state for the first fetch. Both a success and a server-reported
        // failure switch back to content; a network error shows the error view with its retry.
        statusLayoutManager.showLoading();
        // Fetches the current page, which is 1 unless a refresh or load-more has already moved it.
        Api.getInstance().getMsg(page, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {

                UIHelper.format(response, new https() {
                    @Override
                    public void success(String msg, String json) {
                        ListResult result = JsonUtil.toObject(json, ListResult.class);
                        list = result.list;
                        totalPage = result.totalPage;
                        statusLayoutManager.showContent();
                    }

                    @Override
                    public void fail(String msg) {
                        statusLayoutManager.showContent();
                    }
                });
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                statusLayoutManager.showError();
            }
        });
    }

    private void getData() {
        // Serves both the pull (page already set to 1) and load-more (page already raised); unlike
        // allowData it shows no loading view and releases the refresh header itself.
        Api.getInstance().getMsg(page, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {

                UIHelper.format(response, new https() {
                    @Override
                    public void success(String msg, String json) {
                        ListResult result = JsonUtil.toObject(json, ListResult.class);
                        // Page 1 refills the adapter's list, a later page extends it.
                        if (page == 1) {
                            list.clear();
                        }
                        list.addAll(result.list);
                        adapter.notifyDataSetChanged();
                        totalPage = result.totalPage;
                        // Releasing the header here and in pageFailed means a pull ends as soon as
                        // a response or error arrives.
                        ptrRefresh.refreshComplete();
                        UIHelper.CheckLoadMoreByPage(sw_rcy, page, totalPage);
                    }

                    @Override
                    public void fail(String msg) {
                        pageFailed();
                    }
                });
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                pageFailed();
            }
        });
    }

    /**
     * A page that did not come: a load-more steps back to the last page it has, so the next one
     * asks for the same page again, and the refresh header and the list footer are released.
     */
    private void pageFailed() {
        // While a pull runs, page is already 1 and must stay there; otherwise the failure came
        // from a load-more, so a failed page 3 puts page back to 2 and the next load-more asks for
        // 3 again.
        if (!ptrRefresh.isRefreshing()) {
            page--;
        }
        ptrRefresh.refreshComplete();
        UIHelper.CheckLoadMoreByPage(sw_rcy, page, totalPage);
    }

    private void initHead() {
        BBhHeader header = new BBhHeader(mContext);
        ptrRefresh.setHeaderView(header);
        ptrRefresh.addPtrUIHandler(header);
        // Keeps horizontal drags across rows from starting a pull-to-refresh.
        ptrRefresh.disableWhenHorizontalMove(true);
        ptrRefresh.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 makes getData clear the list before adding the fresh first page.
                page = 1;
                getData();
            }
        });
    }

    private void initAdapter() {
        sw_rcy.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new BaseRecyclerAdapter<MsgBean>(mContext, list, R.layout.item_msg) {
            @Override
            public void convert(BaseRecyclerHolder holder, MsgBean item, int position, boolean isScrolling) {
                holder.setText(R.id.tv_date, DateFormat.getShortTime(item.addTime));
                MediumBoldTextView title = holder.getView(R.id.mtv_title);
                // The unread marker shows only while isRead is false; read sets the flag and
                // redraws this row to hide it.
                holder.setViewsVisable(R.id.img_num, !item.isRead);
                // Each type code picks the icon, title and whether tv_info shows; only code 3, a
                // refused payment request, shows tv_info with its reason. Other codes leave these
                // views as they were, and a null code throws NullPointerException from the string
                // switch.
                switch (item.dicMsgTypeCode) {
                    case "0":
                        holder.setViewsVisable(R.id.tv_info, false);
                        holder.setImageResource(R.id.img_head, R.drawable.msi_db);
                        title.setText("您有新的调拨任务");
                        break;
                    case "1":
                        holder.setViewsVisable(R.id.tv_info, false);
                        holder.setImageResource(R.id.img_head, R.drawable.msi_jd);
                        title.setText("您有新的鉴定任务");
                        break;
                    case "2":
                        holder.setViewsVisable(R.id.tv_info, false);
                        holder.setImageResource(R.id.img_head, R.drawable.msi_dk);
                        title.setText("您有新的打款任务");
                        break;
                    case "3":
                        holder.setViewsVisable(R.id.tv_info, true);
                        // Code 3 reuses the icon of code 2.
                        holder.setImageResource(R.id.img_head, R.drawable.msi_dk);
                        title.setText("您的打款申请已被拒绝");
                        holder.setText(R.id.tv_info, "拒绝理由:" + item.info);
                        break;
                }
                holder.setViewClickLisenter(R.id.rrl_main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the one bound for this row, and read uses it directly as an
                        // index into list.
                        read(item.id, position);

                    }
                });

            }
        };

        DefaultLoadMoreView footerView = new DefaultLoadMoreView(mContext);
        // The same footer is added to the list and registered as its load-more view, so it
        // displays the load-more state.
        sw_rcy.addFooterView(footerView);
        sw_rcy.setLoadMoreView(footerView);
        sw_rcy.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The pending refresh response checks page == 1 to decide whether to clear the
                // list, so raising page now would append instead, and pageFailed would not undo
                // the raise during a pull.
                if (ptrRefresh.isRefreshing()) {
                    return;
                }
                page++;
                getData();
            }
        });
        // Marks the list as not empty with more to come, so reaching the footer can request page 2
        // before any page check has run.
        sw_rcy.loadMoreFinish(false, true);
        sw_rcy.setAdapter(adapter);
    }

    @Override
    public void initClick() {
        UIHelper.preventRepeatedClick(tv_right, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readAll();
            }
        });
        UIHelper.preventRepeatedClick(tv_arg, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();

                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                // The package is set under both the platform extra and the plain
                // app_package/app_uid keys, so settings screens that read either form open on this
                // app.
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                intent.putExtra("android.intent.extra.CHANNEL_ID", getApplicationInfo().uid);

                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);

                startActivity(intent);

            }
        });
    }

    /**
     * Asks the server to mark every message read; only a success reloads the list, and a failure
     * leaves it unchanged without any message.
     */
    private void readAll() {
        Api.getInstance().readAllMsg(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {

                UIHelper.format(response, new https() {
                    @Override
                    public void success(String msg, String json) {

                        // autoRefresh starts the same pull as a user swipe, so onRefreshBegin
                        // reloads from page 1 with the updated read flags.
                        ptrRefresh.autoRefresh();
                    }

                    @Override
                    public void fail(String msg) {

                    }
                });
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {

            }
        });
    }

    /**
     * Marks one message read on the server; on success only the local flag and that single row
     * change, with no reload, and failures change nothing.
     */
    private void read(String msgId, int index) {
        Api.getInstance().readMsg(msgId, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {

                UIHelper.format(response, new https() {
                    @Override
                    public void success(String msg, String json) {
                        // index is the position captured when the row was bound, so this assumes
                        // list has not been reordered or shortened since then.
                        list.get(index).isRead = true;
                        adapter.notifyItemChanged(index);

                    }

                    @Override
                    public void fail(String msg) {

                    }
                });
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {

            }
        });
    }
}
