/*
 * Home screen fragment showing shop status, four data tiles, a banner with five fixed ad images
 * and a two-level menu of routes. It asks the FgMainImpl model for the menu, banner, token or
 * stock stats; the model is built with this fragment as its FgMain, so results come back through
 * menuCallBack, adCallBack and infoCallBack, which parse JSON and update views. Every tile and
 * menu entry navigates through the host MainActivity the same way: save the target, check ERP
 * state, then open the route or request wgt info. A shop-open check picks between the empty-shop
 * display and the loaded one.
 */
package com.miratec.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.miratec.Manage.PwdManager;
import com.miratec.Manage.ShopManager;
import com.miratec.Manage.UserManager;
import com.miratec.R;
import com.miratec.Utils.AppUtils;
import com.miratec.Utils.GlideUtils;
import com.miratec.Utils.JsonUtil;
import com.miratec.Utils.UIHelper;
import com.miratec.Utils.Unit;
import com.miratec.adapter.BaseRecyclerAdapter;
import com.miratec.adapter.BaseRecyclerHolder;
import com.miratec.aty.MainActivity;
import com.miratec.aty.store.OpenStoreAty;
import com.miratec.base.BaseFragment;
import com.miratec.bean.Ad;
import com.miratec.bean.BaseUserInfo;
import com.miratec.bean.HomeAd;
import com.miratec.bean.HomeData;
import com.miratec.bean.menu;
import com.miratec.callBack.OnHeadClickEvent;
import com.miratec.fragment.Impl.FgMain;
import com.miratec.fragment.Impl.FgMainImpl;
import com.miratec.widget.MBanner;
import com.miratec.widget.MediumBoldTextView;
import com.miratec.widget.homeData;
import com.orhanobut.dialogplus.DialogPlus;
import com.xuexiang.xui.widget.layout.XUIFrameLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment implements FgMain, OnHeadClickEvent {

    /**
     * Built with this fragment as its FgMain view, which is how the callback methods below receive
     * the model's results.
     */
    private FgMainImpl model = new FgMainImpl(this);


    /**
     * Bound fields are package-private because HomeFragment_ViewBinding, in the same package,
     * assigns and clears them directly.
     */
    @BindView(R.id.sw_rcy)
    SwipeRecyclerView sw_rcy;
    /**
     * Backing list shared with the adapter; menuCallBack refills this same instance in place, so
     * the adapter keeps seeing its contents.
     */
    private List<menu> modelList = new ArrayList<>();
    private BaseRecyclerAdapter<menu> adapter;

    @BindView(R.id.img_pwd)
    ImageView img_pwd;
    @BindView(R.id.tv_shopname)
    TextView tv_shopname;
    @BindView(R.id.mBanner)MBanner mBanner;
    @BindView(R.id.fl_main)FrameLayout fl_main;

    @BindView(R.id.img_auction)
    ImageView img_auction;//拍卖

    @BindView(R.id.img_live)
    ImageView img_live;

    @BindView(R.id.img_marketplace)
    ImageView img_marketplace;

    @BindView(R.id.img_otherMarketplace)
    ImageView img_otherMarketplace;

    @BindView(R.id.img_bag)
    ImageView img_bag;




    /**
     * Four stat tiles; UiNotShop zeroes them and infoCallBack fills them with counts and
     * red-marker visibility.
     */
    @BindView(R.id.data_sl)
    homeData data_sl;
    @BindView(R.id.data_cb)
    homeData data_cb;
    @BindView(R.id.data_xs)
    homeData data_xs;
    @BindView(R.id.data_kh)
    homeData data_kh;

    private DialogPlus plus;


    @Override
    protected void initView() {
        // The adapter is created before the menu request so menuCallBack finds an adapter to
        // notify.
        initAdapter();
        getData();
        getBanner();

    }

    @Override
    protected void initClick() {
        UIHelper.preventRepeatedClick(fl_main, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The cast requires the host activity to be MainActivity; the intent is saved on it
               // before checkErpState, so it is recorded even when the check fails and nothing
               // starts here.
               MainActivity aty= (MainActivity) getActivity();
                Intent intent=new Intent(mContext, OpenStoreAty.class);
                aty.saveLastIntent(intent);
             if( aty.checkErpState()){
                 startActivity(intent);
             }

            }
        });
        // Data tiles share one flow: store the route, pass the ERP check, then open the route if
        // Unit.checkUniDownLoad succeeds, otherwise call getWgtInfo instead of navigating.
        UIHelper.preventRepeatedClick(data_sl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity aty= (MainActivity) getActivity();
                aty.saveLastIntent("/pages/visualData/visualData");
                if( aty.checkErpState()){
                    if (Unit.checkUniDownLoad(mContext)) {
                        Unit.toUniWithAng("/pages/visualData/visualData");
                    } else {
                        aty.getWgtInfo();
                    }
                }

            }
        });
        // Opens the same visualData route as the data_sl tile.
        UIHelper.preventRepeatedClick(data_kh, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity aty= (MainActivity) getActivity();
                aty.saveLastIntent("/pages/visualData/visualData");
                if( aty.checkErpState()){
                    if (Unit.checkUniDownLoad(mContext)) {
                        Unit.toUniWithAng("/pages/visualData/visualData");
                    } else {
                        aty.getWgtInfo();
                    }
                }


            }
        });


        UIHelper.preventRepeatedClick(data_cb, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity aty= (MainActivity) getActivity();
                aty.saveLastIntent("/pages/visualData/costData");
              if(  aty.checkErpState()){
                  if (Unit.checkUniDownLoad(mContext)) {
                      Unit.toUniWithAng("/pages/visualData/costData");
                  } else {
                      aty.getWgtInfo();
                  }
              }

            }
        });
        UIHelper.preventRepeatedClick(data_xs, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainActivity aty= (MainActivity) getActivity();
                aty.saveLastIntent("/pages/visualData/salesDataDay");
              if( aty.checkErpState()){
                  if (Unit.checkUniDownLoad(mContext)) {
                      Unit.toUniWithAng("/pages/visualData/salesDataDay");
                  } else {
                      aty.getWgtInfo();
                  }
              }
            }
        });

    }


    @Override
    protected void initData() {
        checkIsOpen();
    }
    @Override
    public void refreshData() {
        super.refreshData();
        // Repeats the shop check on refresh and then asks the activity for wgt info whichever
        // branch was taken.
        checkIsOpen();
        MainActivity aty= (MainActivity) getActivity();
        aty.getWgtInfo();
    }

    /**
     * Without an open shop, shows the open-shop dialog and the zeroed display; with one, it
     * requests a token rather than loading stats, unlike updateUi.
     */
    private void checkIsOpen(){
        if(!ShopManager.checkIsOpen(mContext)){
            ((MainActivity)getActivity()).showOpenShopDialog();
            UiNotShop();
        }else{
            getPtoken();
        }
    }

    public void updateUi(){
        if(!ShopManager.checkIsOpen(mContext)){
            ((MainActivity)getActivity()).showOpenShopDialog();
            UiNotShop();
        }else{
            model.getKucunStats();
            uiHasShop();
        }
    }


    private void initBanner( List<Ad> res){
        // Passes this fragment as the banner's OnHeadClickEvent; the even implementation at the
        // bottom is empty, so that event does nothing in this class.
        mBanner.initBanner(res,mBanner,this);
    }
    private void initAdAll(HomeAd result){
        // Expects all five ad entries in the response, since each is dereferenced for its url
        // before Glide loads it.
        GlideUtils.into(mContext,result.auction.url,img_auction);
        GlideUtils.into(mContext,result.bag.url,img_bag);
        GlideUtils.into(mContext,result.live.url,img_live);
        GlideUtils.into(mContext,result.marketplace.url,img_marketplace);
        GlideUtils.into(mContext,result.otherMarketplace.url,img_otherMarketplace);
    }

    private void getBanner() {
        model.getBanner();
    }
    private void UiNotShop() {


        // Placeholder state: every tile shows "0" with its red marker hidden, and the password
        // icon stays visible.
        tv_shopname.setText("尚未创建/加入店铺");
        img_pwd.setVisibility(View.VISIBLE);
        data_sl.setCount("0");
        data_sl.setRedcrVis(false);
        data_cb.setCount("0");
        data_cb.setRedcrVis(false);
        data_xs.setCount("0");
        data_xs.setRedcrVis(false);
        data_kh.setCount("0");
        data_kh.setRedcrVis(false);
    }
    private void uiHasShop() {
        // Uses only the first stored shop, so shopList must hold at least one entry; the password
        // icon is hidden once PwdManager reports a password.
        BaseUserInfo.info info = UserManager.getShopInfo(mContext).shopList.get(0);
        tv_shopname.setText(info.name);
        img_pwd.setVisibility(PwdManager.checkHasPwd() ? View.INVISIBLE : View.VISIBLE);
    }

    public void getData() {
        model.getMenu();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_home;
    }

    private void initAdapter() {
        // Nested scrolling is turned off both for the outer list and for each child grid below.
        sw_rcy.setNestedScrollingEnabled(false);
        sw_rcy.setLayoutManager(new LinearLayoutManager(mContext));
        // Each outer row is one menu group; its children fill a four-column grid inside the row.
        adapter = new BaseRecyclerAdapter<menu>(mContext, modelList, R.layout.item_home_model) {
            @Override
            public void convert(BaseRecyclerHolder holder, menu item, final int position, boolean isScrolling) {
                final XUIFrameLayout xUIFrameLayout = holder.getView(R.id.xui);
                final ImageView img=holder.getView(R.id.img);
                MediumBoldTextView name = holder.getView(R.id.name);
                name.setText(item.name);
                GlideUtils.into(mContext,item.icon,img);
                xUIFrameLayout.setRadius(AppUtils.dpToPx(mContext,12));


                // This local sw_rcy shadows the field, so the calls below configure the child
                // grid, not the outer list; a new child adapter is attached every time the row is
                // bound.
                SwipeRecyclerView sw_rcy = holder.getView(R.id.sw_child);

                sw_rcy.setNestedScrollingEnabled(false);
                sw_rcy.setLayoutManager(new GridLayoutManager(mContext,4));

                sw_rcy.setAdapter(new BaseRecyclerAdapter<menu>(mContext,item.children,R.layout.home_model){

                    @Override
                    public void convert(BaseRecyclerHolder holder, final menu item, int position, boolean isScrolling) {
                        ImageView img=holder.getView(R.id.img);
                        MediumBoldTextView name=holder.getView(R.id.name);
                        LinearLayout ll_con=holder.getView(R.id.ll_con);

                        name.setText(item.name);
                        GlideUtils.into(mContext,item.icon,img);
                        UIHelper.preventRepeatedClick(ll_con, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Same save, ERP check and open-or-getWgtInfo flow as the data
                                // tiles, with the child's url as the route.
                                MainActivity aty= (MainActivity) getActivity();
                                aty.saveLastIntent(item.url);
                               if( aty.checkErpState()){
                                   if (Unit.checkUniDownLoad(mContext)) {
                                       Unit.toUniWithAng(item.url);
                                   } else {
                                       aty.getWgtInfo();
                                   }
                               }

                            }
                        });
                    }
                });
            }
        };
        sw_rcy.addItemDecoration(UIHelper.getDiver(mContext, AppUtils.dpToPx(mContext,5), R.color.tran01));
        sw_rcy.setAdapter(adapter);


    }

    public void getPtoken(){
        model.getPtoken(mContext);

    }




    @Override
    public void menuCallBack(boolean success, String json) {
        // Parses the JSON whatever success holds, then replaces modelList's contents and refreshes
        // the whole list.
        HomeData result= JsonUtil.toObject(json,HomeData.class);
        modelList.clear();
        modelList.addAll(result.menulist);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void adCallBack(String json) {
        // One response feeds both the banner, through its guanggao list, and the five fixed ad
        // images.
        HomeAd result =JsonUtil.toObject(json,HomeAd.class);
        initBanner(result.guanggao);
        initAdAll(result);
    }

    @Override
    public void infoCallBack(String json) {
        Map<String,Object> result=JsonUtil.toMap(json);
        // Concatenating with "" turns each value into a string, so a missing key becomes "null",
        // and two missing keys then compare equal below.
        String kucunCountNew=""+result.get("kucunCountNew");
        String kuncunCountOld=""+result.get("kuncunCountOld");
        String chengbenTotalNew=""+result.get("chengbenTotalNew");
        String chengbenTotalOld=""+result.get("chengbenTotalOld");
        String xiaoshouCountNew=""+result.get("xiaoshouCountNew");
        String xiaoshouCountOld=""+result.get("xiaoshouCountOld");
        String kehuCount=""+result.get("kehuCount");

        data_sl.setCount(kucunCountNew);
        // The red marker shows when new and old match, ignoring case: "12" against "12" shows it,
        // "12" against "10" hides it; the customer tile has no old value and keeps it hidden.
        data_sl.setRedcrVis(kucunCountNew.equalsIgnoreCase(kuncunCountOld));
        data_cb.setCount(chengbenTotalNew);
        data_cb.setRedcrVis(chengbenTotalNew.equalsIgnoreCase(chengbenTotalOld));
        data_xs.setCount(xiaoshouCountNew);
        data_xs.setRedcrVis(xiaoshouCountNew.equalsIgnoreCase(xiaoshouCountOld));
        data_kh.setCount(kehuCount);
        data_kh.setRedcrVis(false);

        // Refreshes shop name and password icon, again reading the first stored shop.
        uiHasShop();


    }

    @Override
    public void even(Ad item) {
    }
}
