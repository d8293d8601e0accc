/*
 * Feeds a ListView-style home screen from one flat list of HomeItemBean rows, each tagged with a
 * view-type constant that picks how it is drawn. setData or addData fill the list and notify;
 * getView then asks getItemViewType for the row's type and dispatches to one builder per type.
 * Each builder inflates a layout once, caches its child views in a holder stored as the view's
 * tag, and on reuse rebinds text, images, visibility and click handlers from the row's payload.
 * Clicks push a new layout onto LayoutManager and then pass it a parameter: a product, a banner
 * url, or an id parsed from a url by toDetail.
 */
package com.pelvolio.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolio.mobile.R;
import com.pelvolio.mobile.client.T;
import com.pelvolio.mobile.layout.ProductDetailLayout;
import com.pelvolio.mobile.layout.ProductListLayout;
import com.pelvolio.mobile.layout.WebLayout;
import com.pelvolio.mobile.model.BannerResult;
import com.pelvolio.mobile.model.ProductResult;
import com.pelvolio.mobile.utils.Utils;

import java.util.ArrayList;

import wrishband.rio.core.BaseApplication;
import wrishband.rio.layout.LayoutManager;

public class HomeAdapter extends JBaseAdapter {

    /**
     * These values double as the adapter's view-type ids, so every HomeItemBean.type should be one
     * of them; the framework requires ids from 0 to getViewTypeCount() - 1, here 0 to 7.
     */
    public static final int ITEM_LOCAL_VIEW_TYPE = 0;

    public static final int ITEM_RECOMMEND_TITLE_VIEW_TYPE = 1;
    public static final int ITEM_RECOMMEND_VIEW_TYPE = 2;

    public static final int ITEM_PRODUCT_TITLE_VIEW_TYPE = 3;
    public static final int ITEM_PRODUCT_VIEW_TYPE = 4;

    public static final int ITEM_TOPIC_TITLE_VIEW_TYPE = 5;
    public static final int ITEM_TOPIC_VIEW_TYPE = 6;

    public static final int ITEM_BOTTOM_VIEW_TYPE = 7;

    /**
     * Adapter-owned list: setData copies elements into it rather than keeping the caller's list,
     * so later changes to that list are not seen until setData or addData runs again.
     */
    private ArrayList<HomeItemBean> mItemResults = new ArrayList<HomeItemBean>();

    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * The inflater is built once from the context and reused by every row builder; the context
     * also supplies the padding dimension used to size the image tiles.
     */
    public HomeAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces all rows; the list is cleared first, so a list that Utils.notNullWithListSize
     * rejects leaves the adapter empty rather than keeping the old rows.
     */
    public void setData(ArrayList<HomeItemBean> data) {
        mItemResults.clear();
        if (Utils.notNullWithListSize(data))
            mItemResults.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends rows after the current ones in order, so three rows plus two gives five, with the
     * new ones at positions 3 and 4.
     */
    public void addData(ArrayList<HomeItemBean> data) {
        mItemResults.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Reports 0 whenever the list fails Utils.notNullWithListSize, so no rows are drawn.
     */
    @Override
    public int getCount() {
        if (Utils.notNullWithListSize(mItemResults))
            return mItemResults.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (Utils.notNullWithListSize(mItemResults))
            return mItemResults.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift when setData replaces the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        switch (getItemViewType(position)) {
            case ITEM_LOCAL_VIEW_TYPE:
                v = getLocalView(convertView, position);
                break;

            case ITEM_RECOMMEND_TITLE_VIEW_TYPE:
                v = getRecommendTitleView(convertView, position);
                break;

            case ITEM_RECOMMEND_VIEW_TYPE:
                v = getRecommendView(convertView, position);
                break;

            case ITEM_PRODUCT_TITLE_VIEW_TYPE:
                v = getProductTitleView(convertView, position);
                break;

            case ITEM_PRODUCT_VIEW_TYPE:
                v = getProductView(convertView, position);
                break;

            case ITEM_TOPIC_TITLE_VIEW_TYPE:
                v = getTopicTitleView(convertView, position);
                break;

            case ITEM_TOPIC_VIEW_TYPE:
                v = getTopicView(convertView, position);
                break;

            case ITEM_BOTTOM_VIEW_TYPE:
                v = getBottomView(convertView, position);
                break;

            // A type outside 0 to 7 gets a bare empty View, so an unknown bean type draws nothing
            // instead of reaching a builder.
            default:
                v = new View(mContext);
                break;
        }
        return v;
    }

    @Override
    public int getViewTypeCount() {
        return 8;
    }

    /**
     * Draws up to three banner images in one row from an ArrayList of BannerResult.Banner; the
     * tiles are resized on every bind, not only on first inflate.
     */
    private View getLocalView(View convertView, int position) {
        LocalHolder localHolder;
        if (convertView == null) {
            localHolder = new LocalHolder();
            convertView = mInflater.inflate(
                    R.layout.item_local, null);
            localHolder.local1 = (ImageView) convertView.findViewById(R.id.local1);
            localHolder.local2 = (ImageView) convertView.findViewById(R.id.local2);
            localHolder.local3 = (ImageView) convertView.findViewById(R.id.local3);
            convertView.setTag(localHolder);
        } else {
            localHolder = (LocalHolder) convertView.getTag();
        }

        // Worked example: a 1080 px screen and 30 px padding give content_w = 1080 - 180 = 900, so
        // each tile is 300 px wide and 300 * 110 / 140 = 235 px high after integer division.
        int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.app_content_padding);
        int content_w = BaseApplication.getScreenWidth() - padding * 6;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(content_w / 3, content_w / 3 * 110 / 140);
        lp.leftMargin = padding;
        localHolder.local1.setLayoutParams(lp);
        lp.leftMargin = padding;
        localHolder.local2.setLayoutParams(lp);
        lp.leftMargin = padding;
        lp.rightMargin = padding;
        localHolder.local3.setLayoutParams(lp);

        HomeItemBean homeItemBean = mItemResults.get(position);
        // The payload is read only for ITEM_LOCAL_VIEW_TYPE beans, and the cast below relies on
        // such beans carrying an ArrayList of banners.
        if (homeItemBean.type == ITEM_LOCAL_VIEW_TYPE) {
            final ArrayList<BannerResult.Banner> banners = (ArrayList<BannerResult.Banner>) homeItemBean.object;
            if (Utils.notNullWithListSize(banners)) {
                if (banners.size() > 0) {
                    T.setImage(localHolder.local1, banners.get(0).adimg);
                    localHolder.local1.setVisibility(View.VISIBLE);
                    // Each bind replaces the listener, so a reused tile opens the url of the
                    // banner it now shows; the list is captured as final for the anonymous class.
                    localHolder.local1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LayoutManager.getInstance().add(new ProductListLayout());
                            LayoutManager.getInstance().setParam(banners.get(0).url);
                        }
                    });
                } else {
                    // INVISIBLE rather than GONE keeps the empty slot's width, so with one or two
                    // banners the shown tiles stay where they would be with three.
                    localHolder.local1.setVisibility(View.INVISIBLE);
                }

                if (banners.size() > 1) {
                    T.setImage(localHolder.local2, banners.get(1).adimg);
                    localHolder.local2.setVisibility(View.VISIBLE);
                    localHolder.local2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LayoutManager.getInstance().add(new ProductListLayout());
                            LayoutManager.getInstance().setParam(banners.get(1).url);
                        }
                    });
                } else {
                    localHolder.local2.setVisibility(View.INVISIBLE);
                }

                if (banners.size() > 2) {
                    T.setImage(localHolder.local3, banners.get(2).adimg);
                    localHolder.local3.setVisibility(View.VISIBLE);
                    localHolder.local3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LayoutManager.getInstance().add(new ProductListLayout());
                            LayoutManager.getInstance().setParam(banners.get(2).url);
                        }
                    });
                } else {
                    localHolder.local3.setVisibility(View.INVISIBLE);
                }
            }
        }

        return convertView;
    }

    /**
     * Binds one ProductResult.Product into the recommend layout and makes the whole row open
     * ProductDetailLayout with that product.
     */
    private View getRecommendView(View convertView, int position) {
        RecommendHolder recommendHolder;
        if (convertView == null) {
            recommendHolder = new RecommendHolder();
            convertView = mInflater.inflate(
                    R.layout.item_recommend, null);
            recommendHolder.product_name = (TextView) convertView.findViewById(R.id.product_name);
            recommendHolder.amount = (TextView) convertView.findViewById(R.id.amount);
            recommendHolder.organ = (TextView) convertView.findViewById(R.id.organ);
            recommendHolder.apply_count = (TextView) convertView.findViewById(R.id.apply_count);
            recommendHolder.heightlight = (TextView) convertView.findViewById(R.id.heightlight);
            recommendHolder.apply_btn = (TextView) convertView.findViewById(R.id.apply_btn);
            convertView.setTag(recommendHolder);
        } else {
            recommendHolder = (RecommendHolder) convertView.getTag();
        }

        final HomeItemBean itemBean = mItemResults.get(position);
        if (itemBean.type == HomeAdapter.ITEM_RECOMMEND_VIEW_TYPE && itemBean.object instanceof ProductResult.Product) {
            final ProductResult.Product product = (ProductResult.Product) itemBean.object;
            recommendHolder.product_name.setText(product.appname);
            // Appending an empty string turns the value into text before it reaches setText.
            recommendHolder.amount.setText(product.givemoneyavg + "");
            recommendHolder.organ.setText(product.organ);
            recommendHolder.apply_count.setText(product.total + "人已申请");
            // The label text is cleared before the code check so a reused row starts without the
            // previous product's label.
            recommendHolder.heightlight.setText("");

            // heightlight holds a code string: "0", "1" and "2" each pick a fixed label, and any
            // other value hides the label while keeping its space.
            if (product.heightlight.equals("0")) {
                recommendHolder.heightlight.setText("高热度");
                recommendHolder.heightlight.setVisibility(View.VISIBLE);
            } else if (product.heightlight.equals("1")) {
                recommendHolder.heightlight.setText("高通过");
                recommendHolder.heightlight.setVisibility(View.VISIBLE);
            } else if (product.heightlight.equals("2")) {
                recommendHolder.heightlight.setText("放款快");
                recommendHolder.heightlight.setVisibility(View.VISIBLE);
            } else {
                recommendHolder.heightlight.setVisibility(View.INVISIBLE);
            }

            // Set on every bind so the reused row opens the product it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutManager.getInstance().add(new ProductDetailLayout());
                    LayoutManager.getInstance().setParam(product);
                }
            });
        }
        return convertView;
    }


    /**
     * The three title builders share the item_topic_title layout and TitleHolder; recycling is per
     * type id, so each title type reuses its own views, and every bind rewrites the fixed heading
     * text.
     */
    private View getRecommendTitleView(View convertView, int position) {
        TitleHolder titleHolder;
        if (convertView == null) {
            titleHolder = new TitleHolder();
            convertView = mInflater.inflate(
                    R.layout.item_topic_title, null);
            titleHolder.title_tv = (TextView) convertView.findViewById(R.id.topic_tv);
            convertView.setTag(titleHolder);
        } else {
            titleHolder = (TitleHolder) convertView.getTag();
        }
        titleHolder.title_tv.setText("今日推荐");
        return convertView;
    }

    private View getProductTitleView(View convertView, int position) {
        TitleHolder titleHolder;
        if (convertView == null) {
            titleHolder = new TitleHolder();
            convertView = mInflater.inflate(
                    R.layout.item_topic_title, null);
            titleHolder.title_tv = (TextView) convertView.findViewById(R.id.topic_tv);
            convertView.setTag(titleHolder);
        } else {
            titleHolder = (TitleHolder) convertView.getTag();
        }
        titleHolder.title_tv.setText("精选贷款");
        return convertView;
    }


    private View getTopicTitleView(View convertView, int position) {
        TitleHolder titleHolder;
        if (convertView == null) {
            titleHolder = new TitleHolder();
            convertView = mInflater.inflate(
                    R.layout.item_topic_title, null);
            titleHolder.title_tv = (TextView) convertView.findViewById(R.id.topic_tv);
            convertView.setTag(titleHolder);
        } else {
            titleHolder = (TitleHolder) convertView.getTag();
        }
        titleHolder.title_tv.setText("人气专题");
        return convertView;
    }

    /**
     * Binds a full product row: name, amount, organ, description, icon, up to two tags, a badge
     * image from the heightlight code, and a divider that disappears on the last product.
     */
    private View getProductView(View convertView, int position) {
        ProductHolder productHolder;
        if (convertView == null) {
            productHolder = new ProductHolder();
            convertView = mInflater.inflate(
                    R.layout.item_product, null);
            productHolder.product_name = (TextView) convertView.findViewById(R.id.product_name);
            productHolder.icon_product = (ImageView) convertView.findViewById(R.id.icon_product);
            productHolder.amount = (TextView) convertView.findViewById(R.id.amount);
            productHolder.organ = (TextView) convertView.findViewById(R.id.organ);

            productHolder.degree = (ImageView) convertView.findViewById(R.id.degree);

            productHolder.des_tv = (TextView) convertView.findViewById(R.id.des_tv);
            productHolder.apply_btn = (TextView) convertView.findViewById(R.id.apply_btn);
            productHolder.tag1 = (TextView) convertView.findViewById(R.id.tag1);
            productHolder.tag2 = (TextView) convertView.findViewById(R.id.tag2);
            productHolder.tag3 = (TextView) convertView.findViewById(R.id.tag3);
            productHolder.product_lines = convertView.findViewById(R.id.product_lines);
            convertView.setTag(productHolder);
        } else {
            productHolder = (ProductHolder) convertView.getTag();
        }

        HomeItemBean itemBean = mItemResults.get(position);
        if (itemBean.type == HomeAdapter.ITEM_PRODUCT_VIEW_TYPE && itemBean.object instanceof ProductResult.Product) {
            final ProductResult.Product product = (ProductResult.Product) itemBean.object;

            productHolder.product_name.setText(product.appname);
            productHolder.amount.setText(product.givemoneyavg + "");
            productHolder.organ.setText(product.organ);
            productHolder.des_tv.setText(product.info);

            T.setImage(productHolder.icon_product, product.appicon);

            // The badge is chosen only inside this branch, so a product without a tag string also
            // has its badge hidden, whatever its heightlight code.
            if (Utils.notNull(product.tag)) {
                // Worked example: tag "fast,low,new" splits into three parts and only the first
                // two are used, tag1 showing "fast" and tag2 "low"; a single tag "fast" shows tag1
                // and hides tag2.
                String[] tags = product.tag.split(",");
                if (Utils.notNull(tags) && tags.length > 0) {
                    productHolder.tag1.setText(tags[0]);
                    productHolder.tag1.setVisibility(View.VISIBLE);
                } else {
                    productHolder.tag1.setVisibility(View.INVISIBLE);
                }
                if (Utils.notNull(tags) && tags.length > 1) {
                    productHolder.tag2.setText(tags[1]);
                    productHolder.tag2.setVisibility(View.VISIBLE);
                } else {
                    productHolder.tag2.setVisibility(View.INVISIBLE);
                }
                // Codes "0", "1" and "2" pick one of three badge drawables, set as the background;
                // any other code hides the badge but keeps its space.
                if (product.heightlight.equals("0")) {
                    productHolder.degree.setBackgroundResource(R.drawable.icon_product_right);
                    productHolder.degree.setVisibility(View.VISIBLE);
                } else if (product.heightlight.equals("1")) {
                    productHolder.degree.setBackgroundResource(R.drawable.icon_product_right2);
                    productHolder.degree.setVisibility(View.VISIBLE);
                } else if (product.heightlight.equals("2")) {
                    productHolder.degree.setBackgroundResource(R.drawable.icon_product_right3);
                    productHolder.degree.setVisibility(View.VISIBLE);
                } else {
                    productHolder.degree.setVisibility(View.INVISIBLE);
                }
            } else {
                // No tags: a recycled row drops the last product's tags and badge.
                productHolder.tag1.setVisibility(View.INVISIBLE);
                productHolder.tag2.setVisibility(View.INVISIBLE);
                productHolder.degree.setVisibility(View.INVISIBLE);
            }

            // isLast comes from the product itself, so whoever builds the rows marks the final
            // product; its divider is removed with GONE so it takes no height.
            productHolder.product_lines.setVisibility(product.isLast ? View.GONE : View.VISIBLE);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutManager.getInstance().add(new ProductDetailLayout());
                    LayoutManager.getInstance().setParam(product);
                }
            });
        }
        return convertView;
    }

    /**
     * Draws up to three topic banners, topic1 square and topic2 and topic3 as shorter tiles of the
     * same width, each opening its url through toDetail.
     */
    private View getTopicView(View convertView, int position) {
        TopicHolder topicHolder;
        if (convertView == null) {
            topicHolder = new TopicHolder();
            convertView = mInflater.inflate(
                    R.layout.item_topic, null);
            topicHolder.topic1 = (ImageView) convertView.findViewById(R.id.topic1);
            topicHolder.topic2 = (ImageView) convertView.findViewById(R.id.topic2);
            topicHolder.topic3 = (ImageView) convertView.findViewById(R.id.topic3);
            convertView.setTag(topicHolder);
        } else {
            topicHolder = (TopicHolder) convertView.getTag();
        }
        HomeItemBean itemBean = mItemResults.get(position);
        // Worked example: a 1080 px screen and 30 px padding give content_w = 1080 - 90 = 990, so
        // topic1 is 495 x 495 px and topic2 and topic3 are 495 px wide and 495 * 39 / 85 = 227 px
        // high.
        int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.app_content_padding);
        int content_w = BaseApplication.getScreenWidth() - padding * 3;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(content_w / 2, content_w / 2);
        lp.leftMargin = padding;
        topicHolder.topic1.setLayoutParams(lp);

        // Separate params objects are needed because lp3 adds a top margin that lp2 must not get.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(content_w / 2, content_w / 2 * 39 / 85);
        lp2.leftMargin = padding;

        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(content_w / 2, content_w / 2 * 39 / 85);
        lp3.leftMargin = padding;
        lp3.topMargin = padding;
        topicHolder.topic2.setLayoutParams(lp2);
        topicHolder.topic3.setLayoutParams(lp3);


        // Only ITEM_TOPIC_VIEW_TYPE beans are read, and their payload is cast to an ArrayList of
        // banners as in the local row.
        if (itemBean.type == HomeAdapter.ITEM_TOPIC_VIEW_TYPE) {
            final ArrayList<BannerResult.Banner> banners = (ArrayList<BannerResult.Banner>) itemBean.object;
            if (Utils.notNullWithListSize(banners)) {
                if (banners.size() > 0) {
                    T.setImage(topicHolder.topic1, banners.get(0).adimg);
                    topicHolder.topic1.setVisibility(View.VISIBLE);
                    topicHolder.topic1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toDetail(banners.get(0).url);
                        }
                    });
                } else {
                    topicHolder.topic1.setVisibility(View.INVISIBLE);
                }
                if (banners.size() > 1) {
                    T.setImage(topicHolder.topic2, banners.get(1).adimg);
                    topicHolder.topic2.setVisibility(View.VISIBLE);
                    topicHolder.topic2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toDetail(banners.get(1).url);
                        }
                    });
                } else {
                    topicHolder.topic2.setVisibility(View.INVISIBLE);
                }
                if (banners.size() > 2) {
                    T.setImage(topicHolder.topic3, banners.get(2).adimg);
                    topicHolder.topic3.setVisibility(View.VISIBLE);
                    topicHolder.topic3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toDetail(banners.get(2).url);
                        }
                    });
                } else {
                    topicHolder.topic3.setVisibility(View.INVISIBLE);
                }
            }
        }
        return convertView;
    }

    /**
     * Routes a topic banner url: a detail link opens ProductDetailLayout with the id text, and any
     * other url opens WebLayout with the url and a fixed title.
     */
    private void toDetail(String url) {
        // The prefix test is case-insensitive through toLowerCase, but the split below works on
        // the url as given.
        if (Utils.notNull(url) && url.toLowerCase().startsWith("app://detail?id=")) {
            String[] strings = url.split("=");
            if(strings!=null && strings.length > 1){
                LayoutManager.getInstance().add(new ProductDetailLayout());
                LayoutManager.getInstance().setParam(strings[1]);
            }
        } else {
            // A null url also lands here, because the check above fails for it.
            LayoutManager.getInstance().add(new WebLayout());
            LayoutManager.getInstance().setParam(url, "推荐");
        }
    }

    /**
     * Nothing is bound per row: the bottom row shows only what its layout defines, and the holder
     * just keeps the cached text view.
     */
    private View getBottomView(View convertView, int position) {
        BottomHolder bottomHolder;
        if (convertView == null) {
            bottomHolder = new BottomHolder();
            convertView = mInflater.inflate(
                    R.layout.item_bottom, null);
            bottomHolder.bottom_tv = (TextView) convertView.findViewById(R.id.bottom_tv);
            convertView.setTag(bottomHolder);
        } else {
            bottomHolder = (BottomHolder) convertView.getTag();
        }
        return convertView;
    }

    /**
     * Returns the bean's own type. An empty adapter gives ITEM_VIEW_TYPE_IGNORE, which keeps such
     * views out of recycling.
     */
    @Override
    public int getItemViewType(int position) {
        return Utils.notNullWithListSize(mItemResults) ? mItemResults.get(position).type : AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }

    /**
     * Holders cache findViewById results and live in each row view's tag; each builder stores its
     * own holder class, which matches the cast on reuse because views are recycled per type id.
     */
    static class LocalHolder {
        ImageView local1;
        ImageView local2;
        ImageView local3;
    }

    static class RecommendTitleHolder {
        public TextView recommend_tv;
    }

    static class RecommendHolder {
        public TextView product_name;
        public TextView amount;
        public TextView organ;
        public TextView apply_count;
        public TextView heightlight;
        public TextView apply_btn;
    }


    static class ProductHolder {
        public TextView product_name;
        public ImageView icon_product;
        public TextView amount;
        public TextView organ;
        public ImageView degree;
        public TextView des_tv;
        public TextView apply_btn;
        public TextView tag1;
        public TextView tag2;
        public TextView tag3;
        public View product_lines;
    }

    static class TitleHolder {
        public TextView title_tv;
    }

    static class TopicHolderTitle {
        public TextView topic_tv;
    }

    static class TopicHolder {
        public ImageView topic1;
        public ImageView topic2;
        public ImageView topic3;
    }

    static class BottomHolder {
        public TextView bottom_tv;
    }

    /**
     * One row of the home list: type is one of the view-type constants and object is the payload
     * its builder expects, an ArrayList of BannerResult.Banner for local and topic rows, a
     * ProductResult.Product for recommend and product rows, and nothing read for title and bottom
     * rows.
     */
    public static class HomeItemBean {
        public HomeItemBean(int type, Object obj) {
            this.type = type;
            this.object = obj;
        }

        public int type;
        public Object object;
    }
}
