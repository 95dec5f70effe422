/*
 * Builds one TextView page per HypePojo for a ViewPager, reading "<hits> person|people viewing
 * <name> now", with the count and the name drawn bold in the navigation-bar blue through spans.
 * When the device is online, tapping a page calls the activity's leftNavigationDrawer and opens a
 * ViewHypePlayersFragment that receives the tapped HypePojo as a parcelable argument. When
 * offline, the tap shows the network alert through the drawer fragment. instantiateItem builds
 * pages with getViewAtPosition and adds them to the pager, and destroyItem removes them. The page
 * view is also the key the pager tracks. The context must be an ActionBarActivity, because the
 * click path casts it.
 */
package com.te.android.hype.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.navigationDrawer.NavigationDrawerFragment;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.dashboards.bean.HypePojo;
import com.te.android.hype.ui.ViewHypePlayersFragment;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.List;

public class MarqueTextPagerAdapter extends PagerAdapter {

    private Context context;
    private List<HypePojo> hypePojoList;
    private LayoutInflater inflater;
    /**
     * Replaced on every page build, so it holds only the text of the last page built; each
     * TextView keeps its own text.
     */
    private SpannableStringBuilder sb;
    /**
     * Loaded from assets once, in the constructor, and shared by every page and span.
     */
    private Typeface arialNormal, arialBold;
    private NavigationDrawerFragment navigationDrawerFragment;

    public MarqueTextPagerAdapter(LayoutInflater inflater, List<HypePojo> hypePojoList, Context context, NavigationDrawerFragment navigationDrawerFragment) {
        this.hypePojoList = hypePojoList;
        this.inflater = inflater;
        arialNormal = Typeface.createFromAsset(context.getAssets(), "fonts/arial_regular.ttf");
        arialBold = Typeface.createFromAsset(context.getAssets(), "fonts/arial_bold.ttf");
        this.context = context;
        this.navigationDrawerFragment = navigationDrawerFragment;
    }

    @Override
    public int getCount() {
        return hypePojoList.size();
    }

    public TextView getViewAtPosition(int position) {
        String hitsCount = "";
        String hitsNameStr = "";
        String hitsText;
        TextView view;
        if (Utils.isTablet(context))
            view = (TextView) inflater.inflate(R.layout.tab_textview_fragment, null);
        else
            view = (TextView) inflater.inflate(R.layout.textview_fragment, null);

        final HypePojo hypePojo = hypePojoList.get(position);


        // The count as text, e.g. hits 12 gives "12".
        hitsCount = String.valueOf(hypePojo.hits);

        // A blank name becomes "", so the sentence still builds, e.g. "12 people viewing  now".
        hitsNameStr = Utils.isNotBlank(hypePojo.name) ? hypePojo.name : "";
        // The singular "person" is used only when equals("1") holds; every other value gives
        // "people".
        if ("1".equals(hypePojo.hits)) {
            hitsText = hitsCount.concat(" person viewing " + hitsNameStr + " now");
        } else {
            hitsText = hitsCount.concat(" people viewing " + hitsNameStr + " now");
        }

        sb = new SpannableStringBuilder(hitsText);

        // Highlight the hit count in bold blue
        int hitsIndex = hitsText.indexOf(hitsCount);
        // For "12 people viewing Finals now", hitsCount "12" is found at 0, so the styled range is
        // 0 to 2.
        int tillHitsLength = hitsIndex + hitsCount.length();

        final TextView finalView = view;
        // Removes the underline and draws the count in blue, bold Arial; onClick is left empty.
        ClickableSpan hitsClickSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // set to false to remove underline
                ds.setColor(context.getResources().getColor(R.color.navigationBarBlueColor));
                ds.setTypeface(arialBold);
                finalView.getTextSize();


            }

            public void onClick(View tv) {


            }
        };

        // The sentence begins with hitsCount, so the index is 0 and this branch runs.
        if (hitsIndex >= 0) {
            sb.setSpan(hitsClickSpan, hitsIndex, tillHitsLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            StyleSpan bss = new StyleSpan(Typeface.BOLD);
            sb.setSpan(bss, hitsIndex, tillHitsLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        }


        ClickableSpan nameClickSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // set to false to remove underline
                ds.setTypeface(arialBold);
                finalView.getTextSize();
                ds.setColor(context.getResources().getColor(R.color.navigationBarBlueColor));
            }

            public void onClick(View tv) {

            }
        };

        // With an empty name, indexOf returns 0, so both spans cover zero characters and nothing
        // is styled.
        if (hitsText.indexOf(hitsNameStr) >= 0) {

            sb.setSpan(nameClickSpan, hitsText.indexOf(hitsNameStr), hitsText.indexOf(hitsNameStr) + hitsNameStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            StyleSpan bss = new StyleSpan(Typeface.BOLD);
            sb.setSpan(bss, hitsText.indexOf(hitsNameStr), hitsText.indexOf(hitsNameStr) + hitsNameStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        }

        view.setText(sb);
        // LinkMovementMethod is what lets the ClickableSpans react to touches inside the text.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        // Regular Arial is the base face; the spans override it over the count and the name.
        view.setTypeface(arialNormal);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Online: the drawer method runs first, then the fragment is installed with the
                // tapped item under the HYPEPOJO key.
                if (NetworkUtil.isOnline()) {

                    ((ActionBarActivity) context).leftNavigationDrawer();

                    ViewHypePlayersFragment mViewHypePlayersFragment = new ViewHypePlayersFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(Constants.Extras.HYPEPOJO, hypePojo);
                    mViewHypePlayersFragment.setArguments(bundle);
                    ((ActionBarActivity) context).setNavigationFragment(mViewHypePlayersFragment, true, "ViewHypePlayersFragment", null, false);
                } else {
                    // Offline: only the alert is shown, and no navigation happens.
                    NetworkUtil.showAlert(navigationDrawerFragment);
                }


            }
        });

        return view;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView view = getViewAtPosition(position);
        ((ViewPager) container).addView(view, 0);
        return view;
    }


    /**
     * Removes the view that instantiateItem added; the object is that same TextView.
     */
    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        ((ViewPager) container).removeView((TextView) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((TextView) object);
    }
}
