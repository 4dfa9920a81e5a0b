/*
 * Hosts TaohaoFragment inside the shared titled layout and sets its title text.
 */
package com.syvotor.gift.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvotor.gift.R;
import com.syvotor.gift.fragment.TaohaoFragment;

public class TaohaoActivity extends BaseFragmentActivity
{

    private View view_title;

    private TextView textView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_title);

        view_title = findViewById(R.id.view_title);


        // Adding the fragment only on first creation avoids a duplicate after recreation, because
        // the fragment manager restores the existing one.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content, new TaohaoFragment())
                    .commit();
        }
        initTitle();
    }

    private void initTitle()
    {
        textView = (TextView) findViewById(R.id.tv_title);
        // The shared layout_activity_title layout gets its title text here.
        textView.setText("淘号礼包");
    }
}
