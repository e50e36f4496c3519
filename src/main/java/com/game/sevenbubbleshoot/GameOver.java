/*
 * Shows the game-over layout as its own activity with the window behind it dimmed. It always
 * displays the win image and attaches replay, menu and next listeners to the three image buttons,
 * each built with this activity.
 */
package com.game.sevenbubbleshoot;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

public class GameOver extends Activity {

	Context context;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gameoverdialog);
        
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        // 0.3 dims the background partly (0 is none, 1 is fully black). Assigning flags replaces
        // every other flag in lp with FLAG_DIM_BEHIND alone.
        lp.dimAmount = 0.3f;
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        getWindow().setAttributes(lp);

        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        
        context = this;
        
        // Show the win image
        ImageView imageview = (ImageView) findViewById(R.id.resultImage);
        imageview.setImageResource(R.drawable.win_popup);
        
        ImageButton myImageButton = (ImageButton)findViewById(R.id.resumeImage);
        myImageButton.setOnClickListener(new ReplayClickListener(this));
        
        myImageButton = (ImageButton)findViewById(R.id.menuImage);
        myImageButton.setOnClickListener(new MenuClickListener(this));
        
        myImageButton = (ImageButton)findViewById(R.id.nextImage);
        myImageButton.setOnClickListener(new NextClickListener(this));
    }

}
