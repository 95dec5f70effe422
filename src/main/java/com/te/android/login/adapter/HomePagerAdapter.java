/*
 * Builds the pages of a five-page intro slider for a ViewPager. Each page is inflated from a
 * tablet or phone layout, chosen by Utils.isTablet. It is then filled from parallel arrays at the
 * same index: an image from the tablet or phone set, a banner sentence and a header title. The
 * page count comes from headerText, so all four arrays must keep the same length and order. The
 * two typefaces are loaded from assets once in the constructor and reused for every page. The view
 * fields are overwritten on every instantiateItem call, so they only ever point at the most
 * recently built page.
 */
package com.te.android.login.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.utils.Utils;

public class HomePagerAdapter extends PagerAdapter {

    private Context context;
    private ImageView sliderImageView;
    private TextView bannerTextView, headerTextView, headerLeftTextView, headerRightTextView;
    private LayoutInflater inflater;
    private Typeface tfLight, tfBold;


    // Array of images
    private int[] sliderImages = new int[]{R.drawable.walk_banner_1,
            R.drawable.walk_banner_2, R.drawable.walk_banner_3,
            R.drawable.walk_banner_4, R.drawable.walk_banner_5};

    /**
     * Tablet counterparts of sliderImages, matched to them by index.
     */
    private int[] tabSliderImages = new int[]{R.drawable.tab_banner_1,
            R.drawable.tab_banner_2, R.drawable.tab_banner_3,
            R.drawable.tab_banner_4, R.drawable.tab_banner_5};

    /**
     * Banner sentence for each page, aligned by index with headerText.
     */
    private String[] sliderTextTab = {"Follow your friends, TO's or favorite players to see when they are playing next and track their \n tournament progress and placements.", "Create, edit and view seasons, events, teams & tournaments of any kind on any platform online or offline!", "Get notification on upcoming events or even in tournament notifications right before a match starts \n on your phone, tablet or Android Wear device.", "Preregister yourself, a team, or specific members of a team for any tournament.", "Automatic bracket making based on Seeding, Teams and locations."};

    /**
     * Page titles; the length of this array is the page count.
     */
    String[] headerText = new String[]{"FOLLOW", "ONLINE AND OFFLINE", "NOTIFICATIONS", "PRE-REGISTER", "POOLS & BRACKETS"};


    public HomePagerAdapter(Context context) {
        this.context = context;

        // Loaded once per adapter: tfBold is used for single-word titles and tfLight for the
        // ampersand in the split title.
        tfLight = Typeface.createFromAsset(context.getAssets(), "fonts/arial_regular.ttf");
        tfBold = Typeface.createFromAsset(context.getAssets(), "fonts/arial_bold.ttf");
    }

    @Override
    public int getCount() {
        return headerText.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page itself, so an identity check matches a page to
        // its key. This cast, and the one in destroyItem, require the root of both page layouts to
        // be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView;
        // The tablet check is repeated further down, so the layout and the image set always come
        // from the same device class.
        if (Utils.isTablet(context)) {
            itemView = inflater.inflate(R.layout.tab_fragment_home_screen, container, false);
        } else {
            itemView = inflater.inflate(R.layout.fragment_home_screen, container, false);
        }


        sliderImageView = (ImageView) itemView.findViewById(R.id.slider_image);
        bannerTextView = (TextView) itemView.findViewById(R.id.bannerTextView);
        headerTextView = (TextView) itemView.findViewById(R.id.headerTxt);
        headerLeftTextView = (TextView) itemView.findViewById(R.id.headerLeft);
        headerRightTextView = (TextView) itemView.findViewById(R.id.headerRight);

        if (Utils.isTablet(context)) {
            sliderImageView.setImageResource(tabSliderImages[position]);
        } else {
            sliderImageView.setImageResource(sliderImages[position]);
        }

        bannerTextView.setText(sliderTextTab[position]);

        // "POOLS & BRACKETS" is split across three views: the words go in the left and right
        // views, and the centre view holds only the ampersand in the light font. Every other title
        // goes in the centre view in bold, with the side views set to GONE.
        if (headerText[position].equalsIgnoreCase("POOLS & BRACKETS")) {
            headerTextView.setTypeface(tfLight);
            headerLeftTextView.setVisibility(View.VISIBLE);
            headerRightTextView.setVisibility(View.VISIBLE);
            headerLeftTextView.setText("POOLS ");
            headerTextView.setText("&");
            headerRightTextView.setText(" BRACKETS");
        } else {
            headerLeftTextView.setVisibility(View.GONE);
            headerRightTextView.setVisibility(View.GONE);
            headerTextView.setTypeface(tfBold);
            headerTextView.setText(headerText[position]);
        }


        ((ViewPager) container).addView(itemView);

        // Returning the view itself is what lets isViewFromObject and destroyItem recognise this
        // page later.
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);

    }
}
