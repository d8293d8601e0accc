/*
 * Shows one loan product's details together with an interest estimator. onAttach looks up the
 * views and wires the clicks. onDisplay then takes either a product id, which starts a fetch
 * through GetProductDetailPresenter, or a ready product object; both paths end in setProductData,
 * which fills the text, tags and images and installs the two seek bar listeners. The product field
 * is shared state: a successful fetch replaces it, and the seek bars, the apply log and the phone
 * dialog all read it later. Taps open the product's web page, offer to dial its phone number, go
 * back, or fold and unfold three sections.
 */
package com.pelvolio.mobile.layout;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvolio.mobile.R;
import com.pelvolio.mobile.client.T;
import com.pelvolio.mobile.client.TLayout;
import com.pelvolio.mobile.client.TProgress;
import com.pelvolio.mobile.client.TResult;
import com.pelvolio.mobile.model.BorrowProductResult;
import com.pelvolio.mobile.model.ProductResult;
import com.pelvolio.mobile.presenter.GetProductDetailPresenter;
import com.pelvolio.mobile.presenter.LogPresenter;
import com.pelvolio.mobile.utils.Utils;
import com.pelvolio.mobile.view.CommonAlertDialog;

import wrishband.rio.core.BaseApplication;
import wrishband.rio.core.U;
import wrishband.rio.layout.LayoutManager;

/**
 * Implements View.OnClickListener so it can be handed to T.setOnClickListener in onAttach for the
 * six ids listed there.
 */
public class ProductDetailLayout extends TLayout implements View.OnClickListener{

    private TextView title_tv;
    public TextView product_name;
    public TextView tag1;
    public TextView tag2;
    public TextView tag3;
    public TextView interval;
    public TextView interest;
    public TextView time;
    public TextView ave_point;
    public TextView point_des;
    public TextView current_week_point;
    public TextView pre_week_point;
    public TextView ave_amount;
    public TextView ave_time;
    public TextView total_count;
    public TextView interset_amount;
    public TextView min_amount;
    public TextView max_amount;
    public TextView interset_time;
    public TextView min_time;
    public TextView max_time;
    public TextView current_interset_percentage;
    public TextView des_tv;
    public TextView apply_btn;
    View grade_content_layout;
    View product_detail_content_layout;
    View interest_content_layout;
    public ImageView icon_product;
    ImageView interest_right;
    ImageView grade_right;
    ImageView product_detail_right;
    private TextView interset_text;
    public TextView interset_time_text;
    public TextView time_text;
    public TextView current_interset_amount;
    public TextView bottom_tips;
    public SeekBar amount_seekbar;
    public SeekBar time_seekbar;
    /**
     * The product currently shown. It is set from onDisplay's parameter or replaced by a
     * successful fetch, and read at use time by the seek bar listeners, addLog and the phone
     * dialog.
     */
    private ProductResult.Product product;
    /**
     * Stays null unless onDisplay receives a String; while Utils.notNull accepts it, onDisplay
     * fetches instead of rendering a passed product.
     */
    private String id = null;
    ImageView product_big_image;

    /**
     * Resolves every view field from the inflated layout. setProductData and onClick write to
     * these fields, so this must run, through onAttach, before either of them.
     */
    private void initViews() {
        product_name = findViewById(R.id.product_name);
        icon_product = findViewById(R.id.icon_product);
        des_tv = findViewById(R.id.des_tv);
        apply_btn = findViewById(R.id.apply_btn);

        tag1 = findViewById(R.id.tag1);
        tag2 = findViewById(R.id.tag2);
        tag3 = findViewById(R.id.tag3);
        interest = findViewById(R.id.interest);
        interset_text = findViewById(R.id.interset_text);
        interval = findViewById(R.id.interval);
        time = findViewById(R.id.time);
        time_text = findViewById(R.id.time_text);
        ave_point = findViewById(R.id.ave_point);
        point_des = findViewById(R.id.point_des);
        current_week_point = findViewById(R.id.current_week_point);
        pre_week_point = findViewById(R.id.pre_week_point);
        ave_amount = findViewById(R.id.ave_amount);
        ave_time = findViewById(R.id.ave_time);
        total_count = findViewById(R.id.total_count);
        product_big_image = findViewById(R.id.product_big_image);

        interest_right = findViewById(R.id.interest_right);
        grade_right = findViewById(R.id.grade_right);
        product_detail_right = findViewById(R.id.product_detail_right);

        grade_content_layout = findViewById(R.id.grade_content_layout);
        product_detail_content_layout = findViewById(R.id.product_detail_content_layout);
        interest_content_layout = findViewById(R.id.interest_content_layout);
        interset_amount = findViewById(R.id.interset_amount);
        min_amount = findViewById(R.id.min_amount);
        max_amount = findViewById(R.id.max_amount);
        amount_seekbar = findViewById(R.id.amount_seekbar);
        interset_time = findViewById(R.id.interset_time);
        interset_time_text = findViewById(R.id.interset_time_text);
        min_time = findViewById(R.id.min_time);
        max_time = findViewById(R.id.max_time);
        time_seekbar = findViewById(R.id.time_seekbar);

        current_interset_percentage = findViewById(R.id.current_interset_percentage);
        current_interset_amount = findViewById(R.id.current_interset_amount);
        bottom_tips = findViewById(R.id.bottom_tips);
        title_tv = findViewById(R.id.title_tv);

        // The image width is the screen width minus four content paddings, and its height keeps a
        // 180:200 width-to-height ratio. For example, a 1080 px screen with 45 px padding gives
        // 1080 - 180 = 900 wide and 900 * 200 / 180 = 1000 high; integer division truncates, so
        // 901 wide gives 1001.
        int padding = getActivity().getResources().getDimensionPixelOffset(R.dimen.app_content_padding) * 4;
        int content_w = BaseApplication.getScreenWidth() - padding ;
        int content_h = content_w *200/180;

        // Fixed pixel sizes replace whatever width and height the layout file gave this image.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(content_w,content_h);
        product_big_image.setLayoutParams(lp);

    }

    @Override
    public int getLayout() {
        // Layout resource whose views initViews looks up.
        return R.layout.product_detail;
    }

    @Override
    public void onDisplay(String callerName, View view, int frag, Object... params) {
        super.onDisplay(callerName, view, frag, params);
        if(params != null && params.length > 0){
            if(params[0] instanceof  String){
                this.id = (String) params[0];
            }else if(params[0] instanceof ProductResult.Product){
                this.product = (ProductResult.Product) params[0];
            }
        }
        //如果没有id,就直接使用data数据
        if(Utils.notNull(this.id)){
            // When an id is set it takes precedence: a passed product is not rendered here and is
            // replaced only if the fetch succeeds.
            this.getDetail();
        }else{
            setProductData();
        }
    }

    /**
     * Shows the progress indicator and requests the product for the current id asynchronously;
     * both callbacks hide the indicator again. Only a response that T.isSuccess accepts and whose
     * data is non-null replaces product and re-renders, otherwise the screen keeps what it showed
     * before.
     */
    private void getDetail() {
        TProgress.show();
        new GetProductDetailPresenter(){
            @Override
            public String getId() {
                return id;
            }
            @Override
            public void onFail(Exception exception) {
                super.onFail(exception);
                TProgress.hide();
            }
            @Override
            public void onSuccess(BorrowProductResult data) {
                super.onSuccess(data);
                TProgress.hide();
                if(T.isSuccess(data) && Utils.notNull(data.data)){
                    product = data.data;
                    setProductData();
                }
            }
        }.async();
    }

    /**
     * Sends a log request for the current product. The presenter reads product.id through
     * getProductId, so product must be set when the request runs; onClick checks this before
     * calling.
     */
    private void addLog(){
        new LogPresenter(){
            @Override
            public String getProductId() {
                return product.id;
            }

            @Override
            public void onSuccess(TResult data) {
                super.onSuccess(data);
            }

            @Override
            public void onFail(Exception exception) {
                super.onFail(exception);
            }
        }.async();
    }
    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        initViews();
        T.setOnClickListener(view,this,
                R.id.srevice_tel,
                R.id.go_back,
                R.id.apply_btn
                ,R.id.interest_title_layout
                ,R.id.grade_title_layout
                ,R.id.product_detail_title_layout);
    }

    /**
     * Renders product into the views and installs the estimator seek bars, or returns without
     * touching anything when Utils.notNull rejects product. It runs from onDisplay and after each
     * successful fetch, so the listeners are set again on every render.
     */
    private void setProductData(){
        if(!Utils.notNull(product)){
            return;
        }
        title_tv.setText(product.appname);
        bottom_tips.setText("申请通过后，" + product.appname + "作为放贷方进行放贷，示例平台不参与相关放贷行为。");
        product_name.setText(product.appname);
        des_tv.setText(product.info);
        T.setImage(icon_product,product.appicon);

        if(Utils.notNull(product.tag)){
            // Tags are comma-separated, and at most three are shown. For example,
            // "fast,low,new,extra" fills tag1 to tag3 with the first three and drops the fourth,
            // while "fast" shows tag1 and hides tag2 and tag3.
            String[] strings = product.tag.split(",");
            if(Utils.notNull(strings)){
                if(strings.length > 0){
                    tag1.setText(strings[0]);
                    tag1.setVisibility(View.VISIBLE);
                }else{
                    tag1.setVisibility(View.GONE);
                }
                if(strings.length > 1){
                    tag2.setText(strings[1]);
                    tag2.setVisibility(View.VISIBLE);
                }else{
                    tag2.setVisibility(View.GONE);
                }

                if(strings.length > 2){
                    tag3.setText(strings[2]);
                    tag3.setVisibility(View.VISIBLE);
                }else{
                    tag3.setVisibility(View.GONE);
                }
            }else{
                tag1.setVisibility(View.GONE);
                tag2.setVisibility(View.GONE);
                tag3.setVisibility(View.GONE);
            }
        }
        interval.setText(product.moneyminrange  + "~" + product.moneymaxrange);
        // A givemoneytype of 0 selects daily wording for the rate and term labels; every other
        // value selects monthly wording.
        interset_text.setText(product.givemoneytype == 0 ? "日利率" : "月利率" );
        interest.setText(product.interestrate + "%");
        time.setText(product.termmin + "~" + product.termmax);
        time_text.setText("可借款期限" + (product.givemoneytype == 0 ? "(日)" : "(月)"));
        ave_point.setText(""+product.score);
        // point_des keeps the layout's own text when scoreinfo is missing.
        if(Utils.notNull(product.scoreinfo)){
            point_des.setText(product.scoreinfo);
        }
        current_week_point.setText(product.weekpass + "%");
        pre_week_point.setText(product.lastweekpass + "%");
        ave_amount.setText(""+product.givemoneyavg);
        ave_time.setText(""+product.givemoneytimeave);
        total_count.setText(""+product.total);
        T.setImage(product_big_image,product.detail);

        //计算
        interset_amount.setText(""+product.moneyminrange);
        // The estimator starts from the minimum amount and the minimum term; the seek bar
        // listeners later overwrite interset_amount and interset_time.
        min_amount.setText(""+product.moneyminrange);
        max_amount.setText(""+product.moneymaxrange);
        interset_time_text.setText("可借款期限" + (product.givemoneytype == 0 ? "(日)" : "(月)"));
        interset_time.setText(""+product.termmin);
        min_time.setText(""+product.termmin);
        max_time.setText(""+product.termmax);

        // The rate is converted once and captured by both listeners, so their math uses this value
        // even if product.interestrate changes later.
        final float inter = U.toFloat(product.interestrate);

        current_interset_percentage.setText((product.givemoneytype == 0 ? "日" : "月")
                + "利息：" + inter + "%");

        // Starting total interest is amount * term * rate / 100, truncated to int. For example,
        // 1000 over 7 at 0.05 gives 1000 * 7 * 0.05 / 100 = 3.5, shown as 3. The amount-times-term
        // product is computed in int before the float multiply.
        int total_amount = (int)(product.moneyminrange * product.termmin * inter / 100.0f);

        current_interset_amount.setText(""+total_amount);

        // The apply button keeps its layout text unless the product supplies a label.
        if(Utils.notNull(product.btnname)){
            apply_btn.setText(product.btnname);
        }



        amount_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress linearly from moneyminrange to moneymaxrange, treating progress as
                // a percentage, and integer division truncates. For example, a range of 1000 to
                // 5000 at progress 25 gives 4000 * 25 / 100 + 1000 = 2000.
                int current_amount =(product.moneymaxrange - product.moneyminrange)  * progress / 100
                        + product.moneyminrange;
                interset_amount.setText("" + current_amount);
                // The term is read back from the displayed text, so each bar uses the other bar's
                // latest value. This relies on that text holding a plain number, as set by
                // setProductData and the time bar.
                int total_amount = (int) (U.toInt(interset_time.getText().toString().trim()) * current_amount * inter/100.0f);
                current_interset_amount.setText(String.valueOf(total_amount));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        time_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The same linear mapping is used for the term. For example, terms 7 to 30 at
                // progress 50 give 23 * 50 / 100 + 7 = 18.
                int current_time =(product.termmax - product.termmin)  * progress / 100
                        + product.termmin;
                interset_time.setText("" + current_time);
                // The amount comes from interset_amount's text, set by setProductData or the
                // amount bar.
                int total_amount = (int) (U.toInt(interset_amount.getText().toString().trim())
                        * current_time  * inter/100.0f);
                current_interset_amount.setText(String.valueOf(total_amount));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
    @Override
    protected void onClick(int id) {
        super.onClick(id);
        switch(id){
            case R.id.apply_btn:
                // The apply tap on a loaded product is logged before navigation, whether or not a
                // URL is present.
                if (Utils.notNull(product)) {
                    addLog();
                }
                // Without a URL the tap has no effect beyond the log. With one, a WebLayout is
                // added and the URL and app name go to LayoutManager.setParam.
                if(Utils.notNull(product) && Utils.notNull(product.url)){
                    LayoutManager.getInstance().add(new WebLayout());
                    LayoutManager.getInstance().setParam(product.url,product.appname);
                }
                break;
            case R.id.go_back:
                LayoutManager.getInstance().goBack();
                break;
            case R.id.srevice_tel:
                // The dialog shows the number. Confirming dismisses it and opens the dialer
                // prefilled through a tel: URI, since ACTION_DIAL does not place the call; cancel
                // or a back press just closes it.
                if(Utils.notNull(product) && Utils.notNull(product.tel)){
                    CommonAlertDialog dialog= new CommonAlertDialog.Builder(getActivity())
                            .setMessage(product.tel)
                            .setPositiveButton(getActivity().getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Uri uri=Uri.parse("tel:" + product.tel);
                                    Intent intentPhone=new Intent(Intent.ACTION_DIAL,uri);
                                    getActivity().startActivity(intentPhone);
                                }
                            })
                            .setNegativeButton(getActivity().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setCancelable(true)
                            .build();
                    dialog.show();
                }
                break;
            case R.id.grade_title_layout:
                // Visibility is the only state kept for each section: anything not VISIBLE,
                // including INVISIBLE, counts as collapsed and is opened.
                if(grade_content_layout.getVisibility() == View.VISIBLE)
                {
                    grade_content_layout.setVisibility(View.GONE);
                    grade_right.setImageResource(R.drawable.product_detail_icon_traggle);
                } else {
                    grade_content_layout.setVisibility(View.VISIBLE);
                    grade_right.setImageResource(R.drawable.product_detail_icon_traggle_rev);
                }
                break;
            case R.id.product_detail_title_layout:
                if(product_detail_content_layout.getVisibility() == View.VISIBLE)
                {
                    product_detail_content_layout.setVisibility(View.GONE);
                    product_detail_right.setImageResource(R.drawable.product_detail_icon_traggle);
                } else {
                    product_detail_content_layout.setVisibility(View.VISIBLE);
                    product_detail_right.setImageResource(R.drawable.product_detail_icon_traggle_rev);
                }
                break;
            case R.id.interest_title_layout:
                if(interest_content_layout.getVisibility() == View.VISIBLE)
                {
                    interest_content_layout.setVisibility(View.GONE);
                    interest_right.setImageResource(R.drawable.product_detail_icon_traggle);
                } else {
                    interest_content_layout.setVisibility(View.VISIBLE);
                    interest_right.setImageResource(R.drawable.product_detail_icon_traggle_rev);
                }
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
