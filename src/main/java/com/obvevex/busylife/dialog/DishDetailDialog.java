/*
 * Shows a centred dialog with one dish's picture, name, price and description, loaded from the
 * server by product id, and lets a logged-in user add or remove the dish as a favourite. The
 * constructor reads the saved user, inflates the layout, sizes the window and binds the views,
 * then sends the detail request. The response fills the views and stores the Product, whose
 * collect flag decides which request the collect icon sends next. The dialog also registers with
 * ManagerListener, so collect and cancel events raised elsewhere run the same requests here. It
 * unregisters itself when it stops.
 */
package com.obvevex.busylife.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.bean.ResultInfo;
import com.obvevex.busylife.bean.User;
import com.obvevex.busylife.bizz.parser.CommonParser;
import com.obvevex.busylife.model.take.parser.TakeDishDetailParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.ImageLoaderUtil;
import com.obvevex.busylife.util.ManagerListener;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylife.util.Utility;
import com.obvevex.busylifeclient.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.HashMap;
import java.util.Map;

public class DishDetailDialog extends Dialog implements
		ManagerListener.CollectCancelListener, ManagerListener.CollectListener {

	private static final int DEFAULT_WIDTH = Constant.SCREEN_WIDTH * 2 / 3;
	private View mContentView;
	private LinearLayout mLlParent;
	
	private Context mContext;
	private Activity mActivity;
	private UMSocialService mController;
	
	private ImageView mIvIcon,mIvCollect;
	private TextView mTvName,mTvPrice,mTvIntro;
	private Product mProduct;
    private String mProductId;
    /**
     * Null when no user is saved, and mUserId then stays -1; that -1 tells requestData to leave
     * out the principal parameter.
     */
    private User mUser;
    private int mUserId = -1;
    /***************share init start****************/
    private Map<String, SHARE_MEDIA> mPlatformsMap;
    /***************share init end****************/

	public DishDetailDialog(Context context,String productId,Activity activity) {
		super(context, R.style.MyDialog);
		mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");
		mPlatformsMap = new HashMap<String, SHARE_MEDIA>();
		mContext = context;
		mActivity = activity;
		
		mUser = SharePreferenceUtils.getInstance(mContext).getUser();
		mContentView = getLayoutInflater().inflate(R.layout.dialog_dish_detail,
				null);
		// The content view must be set before initViews runs, because every view lookup goes
		// through mContentView.
		setContentView(mContentView);
		
        // Paired with the two unregister calls in onDestroy; while registered, the dialog receives
        // collect events for any product id, not just mProductId.
        ManagerListener.newManagerListener().onRegisterCollectCancelListener(this);
        ManagerListener.newManagerListener().onRegisterCollectListener(this);
        	        
        mProductId = productId;

        if(mUser != null) {
        	mUserId = mUser.getId();
        }
        
		// Views must be bound before requestData, because its success listener writes into them.
		setWindow();
		initViews();
		requestData();
	}
	
	public DishDetailDialog(Context context) {
	    // requestData treats the id "-1" as missing: it shows the id-error toast and sends
	    // nothing. The activity is null here.
	    this(context,"-1",null);
    }
	
	/**
	 * 该方法必须在界面退出时被调用
	 */
	public void onDestroy(){
	    ManagerListener.newManagerListener().onUnRegisterCollectCancelListener(this);
        ManagerListener.newManagerListener().onUnRegisterCollectListener(this);
	}
	private void setWindow() {
		Window window = getWindow();
		window.setWindowAnimations(R.style.DialogAnimation);
		
		WindowManager.LayoutParams params = window.getAttributes();
		// Three quarters of the screen width, so a 1080 px screen gives 810 px; initViews derives
		// the image height from the same figure.
		params.width = Constant.SCREEN_WIDTH * 3 / 4;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		
		window.setAttributes(params);
	}

	private void initViews() {
		mIvIcon = (ImageView)mContentView.findViewById(R.id.dish_detail_dialog_iv_img);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIvIcon.getLayoutParams();
		// The integer maths runs before the 1.07 factor: with SCREEN_WIDTH 1080, 1080*3/4 = 810,
		// then 810*1.07 = 866.7, truncated to 866 px. The picture is therefore slightly taller
		// than the dialog is wide.
		params.height = (int) (Constant.SCREEN_WIDTH * 3 / 4 * 1.07);
		mIvIcon.setLayoutParams(params);
		
		mTvName = (TextView) mContentView.findViewById(R.id.dish_detail_dialog_tv_dish_name);
		
		mIvCollect = (ImageView)mContentView.findViewById(R.id.dish_detail_dialog_iv_collect);
		mIvCollect.setOnClickListener(getClickListener());
		
		mTvPrice = (TextView) mContentView.findViewById(R.id.dish_detail_dialog_tv_price);
		mTvIntro = (TextView) mContentView.findViewById(R.id.dish_detail_dialog_tv_intro);
		
	}

	
	private View.OnClickListener getClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(v.getId()) {
                case R.id.dish_detail_dialog_iv_collect:
                	if(mProduct != null) {
                		if(mUser != null) {
                			// Stays disabled until the request's success or error listener
                			// re-enables it, so repeated taps cannot send overlapping requests.
                			mIvCollect.setClickable(false);
                			// The flag, loaded from the server and updated after each successful
                			// reply, chooses between adding and removing.
                			if(!mProduct.ismIsCollect()) {
                        		toCollect(mProduct.getmId());
                        	}else {
                        		toCancelCollect(mProduct.getmId());
                        	}
                		}else {
                            // With no saved user no request is sent, since both request builders
                            // read mUser.getId().
                            SmartToast.makeText(mContext, R.string.login_toast, Toast.LENGTH_SHORT).show();
                        }
                	}else {
                        SmartToast.makeText(mContext, R.string.error_for_id, Toast.LENGTH_SHORT).show();
                    }
                	
                    break;
                }
            }
        };
    }
	
	private void requestData(){
        // An empty or "-1" id stops here with a toast; the views keep their layout defaults and
        // mProduct stays null.
        if(TextUtils.isEmpty(mProductId) || mProductId.equals("-1")) {
            SmartToast.makeText(mContext, R.string.error_for_id, Toast.LENGTH_SHORT).show();
            return;
        }
        HttpURL httpUrl = new HttpURL();
        httpUrl.setmBaseUrl("http://203.0.113.10/api/food/commodity/" + mProductId);
        // Anonymous requests omit principal; when a user is logged in, their id is appended as a
        // GET parameter.
        if(mUserId != -1) {
        	httpUrl.setmGetParamPrefix("principal").setmGetParamValues(mUserId+"");
        }
        RequestParam param = new RequestParam();
        param.setmHttpURL(httpUrl);
        // The parser named here turns the reply into a Product, which is the type the success
        // listener checks for.
        param.setmParserClassName(TakeDishDetailParser.class.getName());
        RequestManager.getRequestData(mContext, createMyReqSuccessListener(), createMyReqErrorListener(), param);
    }
	
	private Response.Listener<Object> createMyReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object) {

                // A reply that arrives after the dialog is dismissed is dropped, so hidden views
                // are not updated.
                if (mContext != null && DishDetailDialog.this.isShowing()) {
                	if(object instanceof Product) {
                		Product p = (Product) object;
                		if (p != null) {
                            mProduct = p;
                            // Prefers the first entry of the image list, and falls back to the
                            // single image field when the list is null or empty.
                            if (p.getmImgArray() != null && p.getmImgArray().size() > 0) {
                                Utility.setImageResource(mContext, mIvIcon, p.getmImgArray().get(0), ImageLoaderUtil.mDishInfoLoaderOptionsRoundImg);
                            }else {
                                Utility.setImageResource(mContext, mIvIcon, p.getmImg(), ImageLoaderUtil.mDishInfoLoaderOptionsRoundImg);
                            }
                            mTvName.setText(new StringBuilder(mContext.getString(R.string.name)).append(p.getmName()).toString());
                            // The currency sign is followed by the price as formatted by
                            // Utility.dot2.
                            mTvPrice.setText("￥" + Utility.dot2(p.getmPrice()));
                            if(TextUtils.isEmpty(p.getmDesc())) {
                            	// Fallback text shown when the description is null or empty.
                            	mTvIntro.setText("暂无");
                            }else {
                            	mTvIntro.setText(p.getmDesc());
                            }
                            
                            // The icon mirrors the server's collect state, and the click handler
                            // reads the same flag from mProduct.
                            if (p.ismIsCollect()) {
                                mIvCollect.setImageResource(R.drawable.icon_collect_focus);
                            }else {
                            	mIvCollect.setImageResource(R.drawable.icon_collect_normal);
                            }
                        }
                	}
                    
                }
            }
        };
    }
	

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLog.Loge(" data failed to load" + error.getMessage());
                // Only a log entry and a toast; mProduct stays null, so a later tap on the collect
                // icon shows the id-error toast.
                SmartToast.makeText(mContext, R.string.error_for_request, Toast.LENGTH_SHORT).show();
            }
        };
    }
    
    /**
     * Closing the dialog unregisters it, so a later favourite of another screen does not reach it.
     */
    @Override
    protected void onStop() {
        onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches this handler dismisses the dialog before the default handling
        // runs.
        dismiss();
        return super.onTouchEvent(event);
    }

    @Override
    public void onCollectListener(String id) {
        // Events from ManagerListener carry their own id, which may differ from mProductId; the
        // request still uses this dialog's user.
        toCollect(id);
    }

    @Override
    public void onCollectCancelListener(String id) {
        toCancelCollect(id);
    }

    private void toCollect(String id) {
    	RequestParam param = new RequestParam();
        HttpURL url = new HttpURL();
        url.setmBaseUrl("http://203.0.113.10/api/food/commodity/collect");
        // Requires a saved user, because mUser is read directly. The user id goes in as principal,
        // then the product id as id.
        url.setmGetParamPrefix("principal").setmGetParamValues(new StringBuilder().append(mUser.getId()).toString());
        url.setmGetParamPrefix("id").setmGetParamValues(id);
        param.setmHttpURL(url);
        // Adding uses POST, while removal in toCancelCollect keeps the default method.
        param.setPostRequestMethod();
        // CommonParser yields the ResultInfo that the success listener casts to.
        param.setmParserClassName(CommonParser.class.getName());
        RequestManager.getRequestData(mContext, createReqSuccessListener(), createReqErrorListener(), param);

    }

    private Response.Listener<Object> createReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object) {
            	AppLog.Logd(object.toString());
                ResultInfo info = (ResultInfo) object;
                // Re-enabled on every reply, successful or not, which undoes the disable done in
                // the click handler.
                mIvCollect.setClickable(true);
                // Code 0 counts as success. Any other code shows the server's message and leaves
                // the flag and icon unchanged.
                if(info.getmCode() == 0) {
                	mProduct.setmIsCollect(true);
                	SmartToast.makeText(getContext(), R.string.collect_success, Toast.LENGTH_SHORT).show();
                    mIvCollect.setImageResource(R.drawable.icon_collect_focus);
                }else {
                	SmartToast.makeText_2(getContext(), info.getmMessage(), Toast.LENGTH_SHORT).show();
                }
                
            }
        };
    }

    private Response.ErrorListener createReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLog.Loge(" data failed to load" + error.getMessage());
                // Only re-enables the icon; the collect state stays as it was.
                mIvCollect.setClickable(true);
            }
        };
    }

    private void toCancelCollect(String id) {
        RequestParam param = new RequestParam();
        HttpURL url = new HttpURL();
        url.setmBaseUrl("http://203.0.113.10/api/profile/collect/delete");
        // Removal sends type 2, principal and targetId to a different path from the one used for
        // adding.
        url.setmGetParamPrefix("type").setmGetParamValues("2");
        url.setmGetParamPrefix("principal").setmGetParamValues(new StringBuilder().append(mUser.getId()).toString());
        url.setmGetParamPrefix("targetId").setmGetParamValues(id);
        param.setmHttpURL(url);
        param.setmParserClassName(CommonParser.class.getName());
        RequestManager.getRequestData(mContext, createCancelReqSuccessListener(), createCancelReqErrorListener(), param);
    }

    private Response.Listener<Object> createCancelReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object) {
            	AppLog.Logd(object.toString());
                mIvCollect.setClickable(true);
                ResultInfo info = (ResultInfo) object;

                if(info.getmCode() == 0) {
                	// Clearing the flag makes the next tap send an add request again.
                	mProduct.setmIsCollect(false);
                	SmartToast.makeText(mContext, R.string.cancel_success, Toast.LENGTH_SHORT).show();
                    mIvCollect.setImageResource(R.drawable.icon_collect_normal);
                }else {
                	SmartToast.makeText_2(mContext, info.getmMessage(), Toast.LENGTH_SHORT).show();
                }
                
            }
        };
    }

    private Response.ErrorListener createCancelReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same recovery as the add error path: the icon becomes clickable again and the
                // state is unchanged.
                mIvCollect.setClickable(true);
                AppLog.Loge(" data failed to load" + error.getMessage());
            }
        };
    }
    

}
