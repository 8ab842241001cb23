/*
 * Shows one shared popup on a Baidu map for whichever marker is tapped. The constructor inflates
 * the popup once, adds it to the map at the user's location and hides it. Each tap moves the popup
 * to the tapped item's point and fills it from the NearBean at the same index, so overlay item
 * positions must line up with list indices. The comment and detail links open ShopNameActivity
 * with the shop id and first set the global ChinaNetApp.typeStr channel. The image downloader is
 * created on the first tap and reused for every later tap.
 */
package com.mivotro.chinatelecom114.ui.near;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.mivotro.chinatelecom114.entity.homepage.NearBean;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.chinatelecom114.ui.shop.ShopNameActivity;
import com.mivotro.common.utils.AsyncDownImage;
import com.mivotro.common.view.AsyncImageView;

import java.util.List;

class MyOverlay extends ItemizedOverlay<OverlayItem> {

    private Context context;
    private View view;
    private TextView titleTxt;
    private TextView addressTxt;
    private TextView feeTxt;
    private TextView detailTxt;
    private TextView commentTxt;
    private ImageView closeImg;
    private RatingBar ratingBar;
    private AsyncImageView img;
    /**
     * Read by tap position, so entry i must describe overlay item i.
     */
    private List<NearBean> list;
    private MapView mapView;
    /**
     * Stays null until the first tap, then one instance serves all later taps.
     */
    private AsyncDownImage asyncDownImage;

    public MyOverlay(Drawable mark, MapView mapView, Context context, List<NearBean> list) {
        super(mark, mapView);
        this.mapView = mapView;
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the map view becomes its parent through addView below.
        this.view = inflater.inflate(R.layout.layout_near_popup_view, null);
        // GeoPoint takes integer microdegrees, so degrees are multiplied by 1E6 and truncated; for
        // example 39.9 becomes 39900000. The user's location is only the starting anchor, because
        // every tap moves the popup.
        mapView.addView(view, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                MapView.LayoutParams.WRAP_CONTENT, new GeoPoint((int) (ChinaNetApp.userLat * 1E6), (int) (ChinaNetApp.userLon * 1E6)), MapView.LayoutParams.BOTTOM_CENTER));
        this.list = list;
        // Hidden until a marker is tapped; the close button hides it again.
        this.view.setVisibility(View.GONE);
        initView();
    }

    private void initView() {
        this.titleTxt = (TextView) this.view.findViewById(R.id.title_txt);
        this.addressTxt = (TextView) this.view.findViewById(R.id.add_txt);
        this.feeTxt = (TextView) this.view.findViewById(R.id.fee_txt);
        this.detailTxt = (TextView) this.view.findViewById(R.id.more_txt);
        this.commentTxt = (TextView) this.view.findViewById(R.id.comment_txt);
        this.closeImg = (ImageView) this.view.findViewById(R.id.close_img);
        this.ratingBar = (RatingBar) this.view.findViewById(R.id.rating_bar);
        this.img = (AsyncImageView) this.view.findViewById(R.id.img);
    }

    @Override
    protected boolean onTap(final int position) {
        OverlayItem overlayItem = getItem(position);
        // BOTTOM_CENTER anchors the popup's bottom edge at the marker's point, so the popup sits
        // above the marker.
        mapView.updateViewLayout(view, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                MapView.LayoutParams.WRAP_CONTENT, overlayItem.getPoint(), MapView.LayoutParams.BOTTOM_CENTER));
        this.view.setVisibility(View.VISIBLE);
        titleTxt.setText(list.get(position).getName());
        addressTxt.setText("地址: " + list.get(position).getAddress());
        feeTxt.setText("人均消费：" + list.get(position).getFee());
        // The fee line is hidden when the fee is empty. The text is still set first,
        // so it is current when it is shown.
        if ("".equals(list.get(position).getFee())) {
            feeTxt.setVisibility(View.GONE);
        } else {
            feeTxt.setVisibility(View.VISIBLE);
        }
        // An empty evaluate string counts as a 0.0 rating. Otherwise the string is parsed as it
        // stands, so "4.5" gives 4.5 stars.
        float rating = Float.parseFloat("".equals(list.get(position).getEvaluate()) ? "0.0" : list.get(position).getEvaluate());
        ratingBar.setRating(rating);
        // The placeholder replaces the previous shop's picture while the new image downloads.
        img.setImageResource(R.drawable.default_middle);
        if (asyncDownImage == null) {
            // The pool size follows the core count; on a four-core device the downloader gets 4.
            int threads = Runtime.getRuntime().availableProcessors();
            asyncDownImage = new AsyncDownImage(threads, false);
        }
        // getUrl gives a path that is appended to the server base.
        String url = "http://203.0.113.10/114Manage" + list.get(position).getUrl();
        // Downloaded images are cached under the app cache directory in an img folder.
        asyncDownImage.loadDrawable(url, ChinaNetApp.cacheFileDir + "/img/", img);
        // The listeners are replaced on every tap, so they capture the current position and always
        // open the shop shown last.
        commentTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopNameActivity.class);
                intent.putExtra("sId", list.get(position).getId());
                // Set before startActivity so the opened screen can read the channel of this shop.
                ChinaNetApp.typeStr = getChannelByType(list.get(position).getType());
                context.startActivity(intent);
            }
        });
        detailTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopNameActivity.class);
                intent.putExtra("sId", list.get(position).getId());
                ChinaNetApp.typeStr = getChannelByType(list.get(position).getType());
                context.startActivity(intent);
            }
        });
        closeImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                view.setVisibility(View.GONE);
            }
        });
        // Returning true marks the tap as handled by this overlay.
        return true;
    }

    /**
     * Maps type codes "1" to "7" to channel names; any other code gives an empty string, and a
     * null type throws NullPointerException on equals.
     */
    private String getChannelByType(String type) {
        String channel = "";
        if (type.equals("1")) {
            channel = "yanqing";
        } else if (type.equals("2")) {
            channel = "ktv";
        } else if (type.equals("3")) {
            channel = "snack";
        } else if (type.equals("4")) {
            channel = "findaunt";
        } else if (type.equals("5")) {
            channel = "flower";
        } else if (type.equals("6")) {
            channel = "cake";
        } else if (type.equals("7")) {
            channel = "spring";
        }
        return channel;
    }

    /**
     * These overrides only pass through to ItemizedOverlay and add no behaviour.
     */
    @Override
    public void addItem(List<OverlayItem> items) {
        super.addItem(items);
    }

    @Override
    public void addItem(OverlayItem item) {
        super.addItem(item);
    }

    @Override
    public boolean removeAll() {
        return super.removeAll();
    }

    @Override
    public boolean removeItem(OverlayItem item) {
        return super.removeItem(item);
    }

    @Override
    public int size() {
        return super.size();
    }

}
