/*
 * Creates a new shop or edits the existing one: logo, name, map-chosen address, phone and up to
 * nine photos. allowData asks ShopManager.checkIsOpen whether a shop exists and, if so, fetches it
 * into shopInfo, which initView copies into the form. Address choices arrive as a "selectAddress"
 * EventBus message from MapAty, and photos come back from the picker through onActivityResult
 * under codes 5001 (logo) and 5003 (photos). Each image is uploaded with Api.imagesave and
 * replaced by its server link. commit validates the form, then calls updateShop or addShop and
 * posts an EventBus message before closing.
 */
package com.miratec.aty.store;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;

import com.amap.api.services.core.PoiItem;
import com.miratec.Manage.ShopManager;
import com.miratec.R;
import com.miratec.Utils.GlideUtils;
import com.miratec.Utils.JsonUtil;
import com.miratec.Utils.PhotoUtils;
import com.miratec.Utils.UIHelper;
import com.miratec.adapter.FullyGridLayoutManager;
import com.miratec.adapter.GridImageAdapter;
import com.miratec.aty.MapAty;
import com.miratec.base.Api;
import com.miratec.base.BaseActivity;
import com.miratec.bean.EventMsg;
import com.miratec.bean.ShopInfo;
import com.miratec.bean.UpLoadInfo;
import com.miratec.callBack.DelectCallback;
import com.miratec.callBack.https;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tamic.novate.callback.RxStringCallback;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.shadow.ShadowTextView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * @className: OpenStoreAty
 * @description: 门店管理
 */
public class OpenStoreAty extends BaseActivity {
    /**
     * Set only when a shop already exists and its fetch succeeded; stays null while creating a new
     * shop, which decides the branches in initView and refreshAddress.
     */
    private ShopInfo shopInfo;
    /**
     * Server link of the logo; starts empty, and commit refuses to submit while it is empty.
     */
    private String headUrl = "";

    @BindView(R.id.img_head)
    RadiusImageView img_head;

    @BindView(R.id.ed_name)
    EditText ed_name;

    @BindView(R.id.ll_address)
    LinearLayout ll_address;

    @BindView(R.id.ll_location)
    LinearLayout ll_location;

    @BindView(R.id.ed_phone)
    EditText ed_phone;

    @BindView(R.id.tv_commit)
    ShadowTextView tv_commit;

    @BindView(R.id.tv_addr)
    TextView tv_addr;

    @BindView(R.id.tv_addr_detail)
    TextView tv_addr_detail;

    @BindView(R.id.back)
    ImageButton back;

    @BindView(R.id.sw_img)
    SwipeRecyclerView sw_img;

    private GridImageAdapter gridadapter;
    /**
     * Shop photos whose compress path holds a server link, either loaded from shopInfo.photo or
     * set after upload; getImgUrl joins these paths for the request.
     */
    private List<LocalMedia> imgsList = new ArrayList<>();

    /**
     * Last place picked on the map; required by commit only when creating a shop, and then passed
     * whole to addShop.
     */
    private PoiItem poi;

    /**
     * Registration here and unregistration in onDestroy bracket the time MessageEvent can receive
     * address picks from MapAty.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A loading view shows until the shop fetch answers; with no shop yet there is nothing to
     * load, so the content view shows at once.
     */
    @Override
    public void allowData() {
        statusLayoutManager.showLoading();
        if (ShopManager.checkIsOpen(mContext)) {
            Api.getInstance().shopInfo(new RxStringCallback() {
                @Override
                public void onNext(Object tag, String response) {
                    UIHelper.format(response, new https() {
                        @Override
                        public void success(String msg, String response) {
                            shopInfo = JsonUtil.toObject(response, ShopInfo.class);
                            statusLayoutManager.showContent();
                        }

                        @Override
                        public void fail(String msg) {
                            statusLayoutManager.showError();
                        }
                    });
                }

                @Override
                public void onError(Object tag, com.tamic.novate.Throwable e) {
                    statusLayoutManager.showError();
                }

                @Override
                public void onCancel(Object tag, com.tamic.novate.Throwable e) {

                }
            });
        } else {
            statusLayoutManager.showContent();
        }
    }

    /**
     * The adapter is set up before the shop data is applied, and the button text changes only in
     * edit mode, which tells the user the commit updates rather than creates.
     */
    @Override
    public void initView() {
        tv_title.setText("门店管理");
        tv_title.setTextColor(Color.parseColor("#ffffff"));
        back.setImageResource(R.drawable.picture_back);
        initImgAdapter();
        if (shopInfo != null) {
            initShopInfo();
            tv_commit.setText("修改店铺资料");
        }

    }


    /**
     * Fields are filled only when the server sent them, so a null name or phone leaves the input
     * empty instead of showing "null".
     */
    private void initShopInfo() {
        headUrl = shopInfo.logo;
        GlideUtils.homeHead(mContext, headUrl, img_head);
        if (shopInfo.name != null) {
            ed_name.setText(shopInfo.name);
        }
        if (shopInfo.addressDesc != null) {
            tv_addr.setText(shopInfo.addressDesc);
        }
        if (shopInfo.address != null) {
            tv_addr_detail.setText(shopInfo.address);
        }
        if (shopInfo.telphone != null) {
            ed_phone.setText(shopInfo.telphone);
        }
        checkShopPhoto();
    }

    /**
     * Both address rows open the same map screen; the pick comes back through MessageEvent, not as
     * an activity result.
     */
    @Override
    public void initClick() {
        UIHelper.preventRepeatedClick(ll_address, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, MapAty.class));

            }
        });
        UIHelper.preventRepeatedClick(ll_location, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, MapAty.class));
            }
        });
        UIHelper.preventRepeatedClick(img_head, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectHead();
            }
        });
        UIHelper.preventRepeatedClick(tv_commit, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commit();
            }
        });
    }

    /**
     * Runs on the main thread because refreshAddress writes to TextViews. Messages other than
     * "selectAddress" are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(EventMsg msg) {
        String message = msg.getMsg();
        switch (message) {
            case "selectAddress":
                poi = (PoiItem) msg.getObj();
                refreshAddress(poi);
                break;
        }
    }

    /**
     * shopInfo.photo is a comma-separated list of links; "a,b,c" becomes three entries with
     * compress paths a, b and c, marked as compressed so they are treated like uploaded images.
     */
    private void checkShopPhoto() {
        String photoUrl = shopInfo.photo;
        if (photoUrl == null || TextUtils.isEmpty(photoUrl)) return;
        if (photoUrl.contains(",")) {
            String[] urlArrays = photoUrl.split(",");
            for (int i = 0; i < urlArrays.length; i++) {
                LocalMedia lm = new LocalMedia();
                lm.setCompressed(true);
                lm.setCompressPath(urlArrays[i]);
                imgsList.add(lm);
            }
        } else {
            LocalMedia lm = new LocalMedia();
            lm.setCompressed(true);
            lm.setCompressPath(photoUrl);
            imgsList.add(lm);
        }
    }

    /**
     * Asks for storage permissions before opening the picker. If the system will not prompt again,
     * the rationale dialog's "允许" button resumes the request through executor.execute(). Once
     * granted, the picker allows one image and returns under code 5001.
     */
    private void selectHead() {
        AndPermission.with(mContext).runtime().permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).rationale(new Rationale<List<String>>() {
            @Override
            public void showRationale(Context context, List<String> data, RequestExecutor executor) {
                UIHelper.showMsg("因为您曾拒绝授予权限,系统不再弹出授权窗口,请手动打开权限窗口");
                new MaterialDialog.Builder(mContext).title("权限提醒").cancelable(false)
                        .content("为了让你能更好的体验本App,请允许获取基础的权限").negativeText("放弃")
                        .positiveText("允许").onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        executor.execute();
                    }
                }).show();
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                UIHelper.showMsg("因为您拒绝授予权限,无法体验该功能,请手动打开权限窗口");
            }
        }).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                PhotoUtils.selectPhotoMutile(mContext, 1, 5001);
            }
        }).start();

    }

    /**
     * The two text rows are built by concatenation: province + city + district for the region,
     * snippet + title for the detail. In edit mode the same values and the coordinates are written
     * into shopInfo, since updateShop reads them from there; in create mode poi itself is sent.
     */
    private void refreshAddress(PoiItem item) {
        tv_addr.setText(item.getProvinceName() + item.getCityName() + item.getAdName());
        tv_addr_detail.setText(item.getSnippet() + item.getTitle());
        if (shopInfo != null) {
            shopInfo.latitude = item.getLatLonPoint().getLatitude();
            shopInfo.longitude = item.getLatLonPoint().getLongitude();
            shopInfo.address = item.getSnippet() + item.getTitle();
            shopInfo.addressDesc = item.getProvinceName() + item.getCityName() + item.getAdName();
        }
    }


    /**
     * Three-column grid. The picking cap is 9 minus the photos in imgsList at the moment this
     * runs, for example 2 present gives 7. After a delete the layout is requested again so the
     * grid resizes.
     */
    private void initImgAdapter() {
        sw_img.setHasFixedSize(true);
        final FullyGridLayoutManager manager = new FullyGridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
        sw_img.setLayoutManager(manager);
        gridadapter = new GridImageAdapter(mContext, onAddPicClickListener, R.layout.gv_filter_image, R.drawable.add);
        gridadapter.setList(imgsList);
        gridadapter.setSelectMax(9 - imgsList.size());
        gridadapter.setDelectCallback(new DelectCallback() {
            @Override
            public void onDelect(int index) {
                manager.requestLayout();
            }
        });
        sw_img.setAdapter(gridadapter);

    }

    /**
     * The picker limit is recomputed on every click from the current list, for example 4 photos
     * allow 5 more. Results return under code 5003.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @SuppressLint("WrongConstant")
        @Override
        public void onAddPicClick() {
            AndPermission.with(mContext).runtime().permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE).rationale(new Rationale<List<String>>() {
                @Override
                public void showRationale(Context context, List<String> data, RequestExecutor executor) {
                    UIHelper.showMsg("因为您曾拒绝授予权限,系统不再弹出授权窗口,请手动打开权限窗口");
                    new MaterialDialog.Builder(mContext).title("权限提醒").cancelable(false)
                            .content("为了让你能更好的体验本App,请允许获取基础的权限").negativeText("放弃")
                            .positiveText("允许").onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            executor.execute();
                        }
                    }).show();
                }
            }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> data) {
                    UIHelper.showMsg("因为您拒绝授予权限,无法体验该功能,请手动打开权限窗口");
                }
            }).onGranted(new Action<List<String>>() {
                @Override
                public void onAction(List<String> data) {
                    PhotoUtils.selectPhotoMutile(mContext, (9 - imgsList.size()), 5003);
                }
            }).start();

        }
    };

    /**
     * Uploads the single logo image. Only a response with code 200 and a success flag counts; then
     * the returned link becomes headUrl and is shown in img_head. Any other response or a body
     * read error leaves headUrl unchanged.
     */
    private void uploadHead(final LocalMedia lm) {
        String path = lm.getCompressPath();
        Api.getInstance().imagesave(path, new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                UIHelper.hideLoading();
                UIHelper.showErrorMsg();
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    UpLoadInfo info = JsonUtil.toObject(responseBody.string(), UpLoadInfo.class);
                    if (info.getCode() == 200 && info.isSuccess()) {
                        String path = info.getData().getLink();
                        lm.setCompressed(true);
                        headUrl = path;
                        GlideUtils.into(mContext, headUrl, img_head);
                    } else {
                        UIHelper.showMsg("图片上传失败,请重试");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    UIHelper.showErrorMsg();
                }

            }
        });
    }

    /**
     * 逐张上传所选图片，全部完成后刷新列表
     */
    private void uploadImgList(final List<LocalMedia> list, final int position) {
        // Recursion ends once position passes the last index. For three picked images, positions
        // 0, 1 and 2 upload, and position 3 hides the loading dialog and refreshes the grid.
        if (position >= list.size()) {
            UIHelper.hideLoading();
            gridadapter.notifyDataSetChanged();
            return;
        }
        // Uploads are chained: the next one starts only after this one succeeds, so imgsList keeps
        // selection order. A failure stops the chain, and images already added stay in imgsList
        // and show in the grid.
        final LocalMedia lm = list.get(position);
        String path = lm.getCompressPath();
        Api.getInstance().imagesave(path, new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                UIHelper.hideLoading();
                UIHelper.showErrorMsg();
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    UpLoadInfo info = JsonUtil.toObject(responseBody.string(), UpLoadInfo.class);
                    if (info.getCode() == 200 && info.isSuccess()) {
                        String path = info.getData().getLink();
                        lm.setCompressed(true);
                        lm.setCompressPath(path);
                        imgsList.add(lm);
                        uploadImgList(list, position + 1);
                    } else {
                        UIHelper.hideLoading();
                        gridadapter.notifyDataSetChanged();
                        UIHelper.showMsg("图片上传失败,请重试");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    UIHelper.hideLoading();
                    gridadapter.notifyDataSetChanged();
                    UIHelper.showErrorMsg();
                }
            }
        });
    }

    /**
     * Joins every path with a trailing comma and then drops the last character: ["a","b"] gives
     * "a,b," and then "a,b". An empty list returns "" before the substring, which would otherwise
     * get index -1.
     */
    private String getImgUrl() {
        String url = "";
        if (imgsList.size() == 0) return "";
        for (LocalMedia lm : imgsList) {
            url = url + lm.getCompressPath() + ",";
        }
        return url.substring(0, url.length() - 1);
    }

    /**
     * Checks run in order logo, name, address, and each failure shows its own message and stops.
     * The address is required only when creating, because an existing shop already carries one in
     * shopInfo. ShopManager.checkIsOpen chooses between updating and creating.
     */
    private void commit() {
        if (TextUtils.isEmpty(headUrl)) {
            UIHelper.showCenterMsgShort("请选择店铺头像");
            return;
        }
        if (ed_name.getText().toString().trim().length() <= 0) {
            UIHelper.showCenterMsgShort("请输入店铺名称");
            return;
        }
        if (!ShopManager.checkIsOpen(mContext) && poi == null) {
            UIHelper.showCenterMsgShort("请选择门店地址");
            return;
        }
        UIHelper.showLoading(mContext);
        if (ShopManager.checkIsOpen(mContext)) {
            // Edit mode sends shopInfo's id, coordinates and address fields, which refreshAddress
            // may have replaced, together with the current form values.
            Api.getInstance().updateShop(shopInfo.id, shopInfo.longitude,
                    shopInfo.latitude, ed_name.getText().toString().trim(),
                    headUrl, shopInfo.address, shopInfo.addressDesc, getImgUrl(),
                    ed_phone.getText().toString().trim(), new RxStringCallback() {
                        @Override
                        public void onNext(Object tag, String response) {
                            UIHelper.format(response, new https() {
                                @Override
                                public void success(String msg, String response) {
                                    // 修改店铺资料成功
                                    UIHelper.hideLoading();
                                    // Shows the server's message and posts "updateShopInfo"
                                    // before closing.
                                    UIHelper.showCenterMsgShort(msg);
                                    EventMsg eventMsg = new EventMsg();
                                    eventMsg.setMsg("updateShopInfo");
                                    EventBus.getDefault().post(eventMsg);
                                    finish();
                                }

                                @Override
                                public void fail(String msg) {
                                    UIHelper.hideLoading();
                                    UIHelper.showCenterMsgShort(msg);
                                }
                            });
                        }

                        @Override
                        public void onError(Object tag, com.tamic.novate.Throwable e) {
                            UIHelper.hideLoading();
                            UIHelper.showErrorMsg();
                        }

                        @Override
                        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

                        }
                    });
        } else {
            // On this path the loading dialog is hidden before the response is parsed, so success
            // and failure only show the server message.
            Api.getInstance().addShop(poi, ed_name.getText().toString().trim(), headUrl, getImgUrl(),
                    ed_phone.getText().toString().trim(), new RxStringCallback() {
                        @Override
                        public void onNext(Object tag, String response) {
                            UIHelper.hideLoading();
                            UIHelper.format(response, new https() {
                                @Override
                                public void success(String msg, String response) {
                                    UIHelper.showCenterMsgShort(msg);
                                    // The "openShop" message carries the new shopId as a string.
                                    // It is posted only while ShopManager still reports no shop,
                                    // after Api.initHeadMap(false) runs.
                                    if (!ShopManager.checkIsOpen(mContext)) {
                                        Map map = JsonUtil.toMap(response);
                                        // 添加门店成功
                                        Api.initHeadMap(false);
                                        EventMsg eventMsg = new EventMsg();
                                        eventMsg.setMsg("openShop");
                                        eventMsg.setObj("" + map.get("shopId"));
                                        EventBus.getDefault().post(eventMsg);
                                    }
                                    finish();
                                }

                                // On failure the screen stays open with the form intact, so the
                                // user can retry.
                                @Override
                                public void fail(String msg) {
                                    UIHelper.showCenterMsgShort(msg);
                                }
                            });
                        }

                        @Override
                        public void onError(Object tag, com.tamic.novate.Throwable e) {
                            UIHelper.hideLoading();
                            UIHelper.showErrorMsg();
                        }

                        @Override
                        public void onCancel(Object tag, com.tamic.novate.Throwable e) {

                        }
                    });
        }
    }

    /**
     * Request code 0 and a null Intent, which the picker returns when cancelled, are ignored. An
     * empty selection also returns without uploading.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) return;
        if (data == null) return;
        switch (requestCode) {
            case 5001:
                // 选择头像
                List<LocalMedia> selectHead = PictureSelector.obtainMultipleResult(data);
                if (selectHead.size() == 0) {
                    return;
                }
                // Only the first image is used, matching the one-image limit set in selectHead.
                uploadHead(selectHead.get(0));
                break;
            case 5003:
                List<LocalMedia> select = PictureSelector.obtainMultipleResult(data);
                if (select.size() == 0) {
                    return;
                }
                // The upload chain hides this dialog itself, either after the last image or at the
                // first failure.
                UIHelper.showImgLoading(mContext, "图片上传中");
                uploadImgList(select, 0);
                break;
        }
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public int setResLayout() {
        return R.layout.aty_open_store;
    }
}
