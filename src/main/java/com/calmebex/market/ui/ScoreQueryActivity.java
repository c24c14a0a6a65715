/*
 * Shows the user's score totals and three pages of score records, with a radio button for each
 * page. Radio buttons and the ViewPager drive each other: checking a button moves the pager, and
 * swiping the pager checks the matching button. Score totals come from the response handled by
 * ScoreListCallback, which this activity supplies through createCallback, and showScores writes
 * them into three text views.
 */
package com.calmebex.market.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.adapter.ScorePagerAdapter;
import com.calmebex.market.utils.StringUtils;
import com.wellavia.callback.base.ResponseCallback;
import com.wellavia.callback.general.GeneralCallback;
import com.wellavia.datamodel.valuebean.bean.RespScoreList;
import com.wellavia.datamodel.valuebean.response.GeneralResponseData;

import java.util.ArrayList;

public class ScoreQueryActivity extends BaseActivity implements ViewPager.OnPageChangeListener,CompoundButton.OnCheckedChangeListener{
    private ViewPager viewPager;
    private ScorePagerAdapter pagerAdapter;
    private RadioButton allRadio;
    private RadioButton inRadio;
    private RadioButton outRadio;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_query);
        pageId = "35";
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Puts the shared title bar fragment in place with the score title, a back label and the
        // separator colour.
        ft.replace(R.id.title_bar, new TitleBarFragment(R.string.score_title, R.string.back,false,null,0,null,R.color.sep_line_color));
		ft.commit() ;
		
        allRadio = (RadioButton)findViewById(R.id.rb_score_all);
        inRadio = (RadioButton)findViewById(R.id.rb_score_in);
        outRadio = (RadioButton)findViewById(R.id.rb_score_out);

        allRadio.setOnCheckedChangeListener(this);
        inRadio.setOnCheckedChangeListener(this);
        outRadio.setOnCheckedChangeListener(this);
        
        viewPager = (ViewPager)findViewById(R.id.vp_score);
        viewPager.setOnPageChangeListener(this);
        
        pagerAdapter = new ScorePagerAdapter(getSupportFragmentManager());
        // All three pages are kept alive while switching.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(ScoreFragmentFactory.newInstance(0));
        fragments.add(ScoreFragmentFactory.newInstance(1));
        fragments.add(ScoreFragmentFactory.newInstance(2));
        // The fragments for indexes 0, 1 and 2 are created here, and those indexes match the pager
        // positions used in onCheckedChanged and onPageSelected.
        pagerAdapter.setFragments(fragments);
        
        // Checking the first button runs onCheckedChanged, which moves the pager to page 0 once
        // the fragments are set.
        allRadio.setChecked(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected ResponseCallback createCallback() {
        return new ScoreListCallback();
    }
    
    /**
     * Updates the totals only when the operation succeeded and the body is not null; any other
     * response leaves the views unchanged.
     */
    private class ScoreListCallback extends GeneralCallback<RespScoreList>{

        @Override
        public void onSuccess(GeneralResponseData<RespScoreList> response) {
            RespScoreList body = response.getBody();
            if (response.isOperationSuccessful()&&body!=null) {
                showScores(body);
            }
        }
        
    }

    private void showScores(RespScoreList body) {
        TextView score_all = (TextView)findViewById(R.id.score_all);
        TextView score_expire = (TextView)findViewById(R.id.score_expire);
        TextView score_wait = (TextView)findViewById(R.id.score_wait);
        
        // Empty or missing values are shown as "0" instead of blank text.
        score_expire.setText(StringUtils.isEmpty(body.getExpireScore())?"0":body.getExpireScore());
        score_all.setText(StringUtils.isEmpty(body.getAllScore())?"0":body.getAllScore());
        score_wait.setText(StringUtils.isEmpty(body.getWaitScore())?"0":body.getWaitScore());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the button being checked moves the pager. The unchecked events from the other
        // buttons are ignored.
        if(isChecked){
            switch (buttonView.getId()) {
            case R.id.rb_score_all:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rb_score_in:
                viewPager.setCurrentItem(1);
                break;
            case R.id.rb_score_out:
                viewPager.setCurrentItem(2);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Checks the button for the page the user swiped to. That calls onCheckedChanged, which
        // sets the pager to the page it is already on.
        switch (position) {
        case 0:
            allRadio.setChecked(true);
            break;
        case 1:
            inRadio.setChecked(true);
            break;
        case 2:
            outRadio.setChecked(true);
            break;
        default:
            break;
        }
    }
}
