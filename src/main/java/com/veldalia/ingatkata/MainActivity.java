/*
 * Runs one memory-game session in a text mode ("kata") or an arithmetic mode ("operator"), chosen
 * by the jenis_game intent extra and starting at the difficulty given by the level extra. Each
 * round is a chain of CountDownTimers on the main thread. Start shows "ready", then Countdown
 * shows "go" and builds the question, and CountdownStart and boostingTime keep it on screen.
 * Countdown2 and Countdown3 then collect the typed answer, and Countdown4 judges it. A correct
 * answer adds to the score and loops back to Start, while a wrong one goes through wrongAnswer to
 * the halaman_akhir screen. The phases share fields such as totalquest (which picks the question
 * tier), timer, the answer strings and the booster flags, and the highest tier reached is saved to
 * SharedPreferences.
 */
package com.veldalia.ingatkata;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MainActivity extends Activity {

	/**
	 * randomNumber.random(n) is used everywhere as an index into an array of length n; kata and
	 * operator supply the arrays that questions are drawn from.
	 */
	RandomNumber randomNumber = new RandomNumber();
	words kata = new words();
	Result result = new Result();
	operation operator = new operation();

	/**
	 * word and word2 are buffers that level() appends to, so they must be empty when it runs;
	 * Countdown resets both after each question. hasil keeps the text that was shown and jawaban
	 * the text typed in.
	 */
	String word = "" , word2 = "" , hasil = "" , jawaban = "";
	String textOperator = "";
	String jenis_game = "";

	/**
	 * totalquest counts the questions generated and selects the tier in level(), levelOperator()
	 * and Score(), and checkLevel seeds it. quest counts correct answers past the first tier since
	 * the booster was last used; reaching 3 grants the booster again.
	 */
	int score = 0 , longestword = 0 , quest = 0 , totalquest = 0, level = 0, currentLevel = 0;
	int maxTimer = 0 , currentTimer = 0;
	/**
	 * timer is the reading time in ms set by the current tier. waktutambahan is extra reading
	 * time: 2000 after a booster press and 0 otherwise.
	 */
	long timer = 0 , waktutambahan = 0 ;

	/**
	 * boosternow means the booster may be pressed now. used marks the current grant as spent,
	 * which keeps checkBooster from reopening it until quest reaches 3 again.
	 */
	boolean boosternow = false , used = false , skipgame = false;

	ProgressBar progressBar ;
	ImageView tombolabu2 , stopwatch ;
	RelativeLayout kotakutama , kotakaba2 ;
	RelativeLayout tombolbooster ;
	TextView text, sc , ready , addtime , textRead , textWrong , papanlevel;
	EditText textbox ;
	MediaPlayer mp , mp2 , correct , wrong; 
	SharedPreferences data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);	

		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,   
				LayoutParams.FLAG_FULLSCREEN);

		// Holds the highest tier index reached, as a string under the key "level"; see
		// unlocklevel.
		data = getSharedPreferences("com.gilsoft.brainalpha", MODE_PRIVATE);

		mp = MediaPlayer.create(MainActivity.this, R.raw.click);
		mp2 = MediaPlayer.create(MainActivity.this, R.raw.countdown);
		correct = MediaPlayer.create(MainActivity.this, R.raw.correct);
		wrong = MediaPlayer.create(MainActivity.this, R.raw.wrong);

		text = (TextView) findViewById(R.id.textUtama);
		sc = (TextView) findViewById(R.id.score);
		ready = (TextView) findViewById(R.id.ready);
		addtime = (TextView) findViewById(R.id.textaddtime);
		textRead = (TextView) findViewById(R.id.textRead);
		textWrong = (TextView) findViewById(R.id.textWrong);
		papanlevel = (TextView) findViewById(R.id.papanlevel);

		textbox = (EditText) findViewById(R.id.textbox);

		kotakutama  = (RelativeLayout) findViewById(R.id.kotakutama);
		kotakaba2 = (RelativeLayout) findViewById(R.id.kotakaba2);
		tombolbooster = (RelativeLayout) findViewById(R.id.booster);

		tombolabu2 = (ImageView) findViewById(R.id.tombolabu2);
		stopwatch  = (ImageView) findViewById(R.id.stopwatch);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		// Loaded from the app assets and applied to every text view below.
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/agencyfb.ttf"); 

		sc.setTypeface(font);
		text.setTypeface(font);
		textbox.setTypeface(font);
		ready.setTypeface(font);
		addtime.setTypeface(font);
		textRead.setTypeface(font);
		textWrong.setTypeface(font);
		papanlevel.setTypeface(font);

		// "kata" selects text questions and "operator" selects arithmetic ones. Every phase
		// branches on this value with equals, so any other value leaves the question text
		// unchanged.
		jenis_game = getIntent().getStringExtra("jenis_game");
			
			// The input box and the ready overlay stay hidden until their phases show them.
			textbox.setVisibility(View.INVISIBLE);
			kotakaba2.setVisibility(View.INVISIBLE);
			textWrong.setText("");
			
			// parseInt throws NumberFormatException if the extra is missing or not numeric.
			// checkLevel also starts the first round through Start, whose timers fire only after
			// onCreate returns, so the listener below is registered before play begins.
			level = Integer.parseInt(getIntent().getStringExtra("level"));
			checkLevel(level);
			
			progressBar.setVisibility(View.INVISIBLE);
			stopwatch.setVisibility(View.INVISIBLE);

			tombolbooster.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The click sound plays whether or not the press is accepted.
					mp.start();

					// boosternow is false when no grant is open and after the reading phase ends
					// (CountdownStart clears it), so late presses only show this toast.
					if (!boosternow)
						Toast.makeText(MainActivity.this, "CANNOT BOOSTING, "
								+ "OUT OF TIME OR NO BOOSTING POINT", Toast.LENGTH_LONG).show();
					else if (boosternow) {
						// tombolabu2 stays visible while the booster is spent, and checkBooster
						// hides it again when a new grant arrives.
						tombolabu2.setVisibility(View.VISIBLE);
						boosternow = false;
						used = true;
						Toast.makeText(MainActivity.this, "BOOSTING TIME FOR 2 SECONDS START", Toast.LENGTH_SHORT).show();
						// Resetting quest means three more counted correct answers are needed
						// before checkBooster grants the booster again.
						quest = 0;
						// boostingTime uses this after the normal reading time ends and then sets
						// it back to 0, so it extends only the current question.
						waktutambahan = 2000; 
					}
				}
			});
	}

	/**
	 * Seeds totalquest just below the tier that matches the chosen level, because level() and
	 * levelOperator() increment it before choosing. Example: level 3 sets 7, so the first question
	 * has totalquest 8 and falls in the 7 to 10 tier, and level 12 sets 43, giving the top tier. A
	 * level outside 1 to 12 leaves totalquest at 0 and the label unchanged.
	 */
	void checkLevel(int level){
		if (level == 1){
			totalquest = 0;
			papanlevel.setText("Begginer");
		}
		else if (level == 2){
			totalquest = 4;
			papanlevel.setText("Grade III");
		}
		else if (level == 3){
			totalquest = 7;
			papanlevel.setText("Grade II");
		}
		else if (level == 4){
			totalquest = 11;
			papanlevel.setText("Grade I");
		}
		else if (level == 5){
			totalquest = 15;
			papanlevel.setText("Expert Grade III");
		}
		else if (level == 6){
			totalquest = 19;
			papanlevel.setText("Expert Grade II");
		}
		else if (level == 7){
			totalquest = 23;
			papanlevel.setText("Expert Grade I");
		}
		else if (level == 8){
			totalquest = 27;
			papanlevel.setText("Super Expert III");
		}
		else if (level == 9){
			totalquest = 31;
			papanlevel.setText("Super Expert II");
		}
		else if (level == 10){
			totalquest = 35;
			papanlevel.setText("Super Expert I");
		}
		else if (level == 11){
			totalquest = 39;
			papanlevel.setText("Genius Expert");
		}
		else if (level == 12){
			totalquest = 43;
			papanlevel.setText("Extraordinary Expert");
		}

		// Starts the first round immediately.
		Start();
	}

	// Level untuk memilih soal jenis kata/alfabet
	// Total quest++ sebagai level dari soal yang akan di tampilkan
	// Total quest semakin menaik berarti soal akan semakin sulit

	String level() {

		// Incremented before the tier checks, so totalquest is the number of the question being
		// built; Score later reads the same value to award points for it.
		totalquest++;

		// Each tier sets the pieces appended to word, the reading time and the saved tier index.
		// Example: totalquest 5 gives a random sentence followed by two picks from kata.number,
		// shown for 4000 ms, then unlocklevel(1).
		if (totalquest < 4){
			for (int i=0 ; i<3 ; i++)
				word += kata.alphabetEasy[randomNumber.random(kata.alphabetEasy.length)];  

			timer= 3000;
			unlocklevel(0);

		}
		else if (totalquest > 3 && totalquest <= 6){  
			for (int i=0 ; i<2 ; i++)
				word += kata.number[randomNumber.random(kata.number.length)];
			// Here the sentence is put in front of the digits, while some later tiers append with
			// += and keep their own pieces first.
			word = kata.sentences[randomNumber.random(kata.sentences.length)]+ word;
			timer= 4000;
			unlocklevel(1);

		}
		else if (totalquest > 6 && totalquest <= 10){
			for (int i=0 ; i<2 ; i++)
				word += kata.number[randomNumber.random(kata.number.length)];
			word = kata.longwords[randomNumber.random(kata.longwords.length)] + word;
			timer= 5000;
			unlocklevel(2);

		}
		else if (totalquest > 10 && totalquest <= 14){

			for (int i=0 ; i<2 ; i++)
				word += kata.alphabetMedium[randomNumber.random(kata.alphabetMedium.length)];
			for (int i=0 ; i<2 ; i++)
				word2 += kata.number[randomNumber.random(kata.number.length)]; 
			// word already holds the two letters, so the result is the letters, then a sentence,
			// then the digits collected in word2.
			word += kata.sentences[randomNumber.random(kata.sentences.length)]+ word2;

			timer= 5000;
			unlocklevel(3);

		}
		else if (totalquest > 14 && totalquest <= 18){

			for (int i=0 ; i<3 ; i++)
				word += kata.alphabetMedium[randomNumber.random(kata.alphabetMedium.length)];
			for (int i=0 ; i<3 ; i++)
				word2 += kata.number[randomNumber.random(kata.number.length)];
			word = kata.sentences[randomNumber.random(kata.sentences.length)] + word + word2; 

			timer= 6000;
			unlocklevel(4);

		}
		else if (totalquest > 18 && totalquest <= 22){

			for (int i=0 ; i<6 ; i++)
				word += kata.alphanumberic[randomNumber.random(kata.alphanumberic.length)];

			word = kata.sentences[randomNumber.random(kata.sentences.length)] + word;

			timer= 6000;
			unlocklevel(5);

		}

		else if (totalquest > 22 && totalquest <= 26){

			for (int i=0 ; i<3 ; i++)
				word += kata.number[randomNumber.random(kata.number.length)];
			for (int i=0 ; i<4 ; i++)
				word2 += kata.alphanumberic[randomNumber.random(kata.alphanumberic.length)];
			word += kata.sentences[randomNumber.random(kata.sentences.length)] + word2;

			timer= 7000;
			unlocklevel(6);
		}
		else if (totalquest > 26 && totalquest <= 30){

			for (int i=0 ; i<6 ; i++)
				word += kata.alphabetMedium[randomNumber.random(kata.alphabetMedium.length)];
			for (int i=0 ; i<1 ; i++)
				word2 += kata.number[randomNumber.random(kata.number.length)];
			// Six letters, then the single number from word2, then a sentence.
			word += word2 + kata.sentences[randomNumber.random(kata.sentences.length)];

			timer= 7000;
			unlocklevel(7);
		}
		else if (totalquest > 30 && totalquest <= 34){

			for (int i=0 ; i<5 ; i++)
				word += kata.number[randomNumber.random(kata.number.length)];
			for (int i=0 ; i<2 ; i++)
				word2 += kata.alphabetMedium[randomNumber.random(kata.alphabetMedium.length)];
			word += word2 + kata.sentences[randomNumber.random(kata.sentences.length)];

			timer= 7000;
			unlocklevel(8);
		}
		else if (totalquest > 34 && totalquest <= 38){

			for (int i=0 ; i<7 ; i++)
				word += kata.alphanumberic[randomNumber.random(kata.alphanumberic.length)];

			word += kata.longwords[randomNumber.random(kata.longwords.length)];

			timer= 8000;
			unlocklevel(9);
		}
		else if (totalquest > 38 && totalquest <= 42){

			for (int i=0 ; i<4 ; i++)
				word += kata.alphanumberic[randomNumber.random(kata.alphanumberic.length)];
			for (int i=0 ; i<4 ; i++)
				word2 += kata.alphanumberic[randomNumber.random(kata.alphanumberic.length)];
			word += kata.sentences[randomNumber.random(kata.sentences.length)] + word2;

			timer= 9000;
			unlocklevel(10);
		}
		else if (totalquest > 42){

			for (int i=0 ; i<4 ; i++)
				word += kata.alphanumberic[randomNumber.random(kata.alphanumberic.length)];
			for (int i=0 ; i<4 ; i++)
				word2 += kata.alphanumberic[randomNumber.random(kata.alphanumberic.length)];
			word += kata.sentences[randomNumber.random(kata.sentences.length)] + word2;

			timer= 9000;
			unlocklevel(11);
		}

		// The returned string becomes hasil in Countdown, and the typed answer is checked against
		// it.
		return word;
	}

	//====================== jenis game operator ========================================

	ArrayList<String> angka = new ArrayList<String>();
	/**
	 * angka holds the operands of the current expression as strings. levelOperator reads them by
	 * index 0 to 3, so the list must be empty on entry, which the clear() calls in Countdown4 and
	 * wrongAnswer ensure. hasilOperator holds the expected answer as decimal text.
	 */
	String hasilOperator;

	/**
	 * Builds an arithmetic question for the tier picked by totalquest, returns the expression text
	 * and stores its result in hasilOperator. Operands come from operator.number through
	 * random(10), and some tiers join two draws as text to make a two-digit operand. The expected
	 * value uses Java int arithmetic, so multiplication binds before + and -, and /2 truncates
	 * toward zero.
	 */
	String levelOperator() {

		totalquest++;
		int hasil;
		if (totalquest < 4){
			angka.add(operator.number [randomNumber.random(10)]);
			angka.add(operator.number [randomNumber.random(10)]);

			// Example: "3" and "5" give the text "3+5" and hasilOperator "8".
			hasil = Integer.parseInt(angka.get(0)) + Integer.parseInt(angka.get(1));
			textOperator = angka.get(0) +"+"+ angka.get(1);
			hasilOperator = hasil +""; 
			timer= 2000;
			unlocklevel(0);

		}
		else if (totalquest > 3 && totalquest <= 6){

			angka.add(operator.number [randomNumber.random(10)]);
			angka.add(operator.number [randomNumber.random(10)]);
			angka.add(operator.number [randomNumber.random(10)]);

			// The result can be negative: 1+2-9 gives "-6", which the player must type with the
			// sign.
			hasil = Integer.parseInt(angka.get(0)) + Integer.parseInt(angka.get(1)) - Integer.parseInt(angka.get(2));

			textOperator = angka.get(0) +"+"+ angka.get(1) +"-"+ angka.get(2);
			hasilOperator = hasil +""; 
			timer= 3000;
			unlocklevel(1);

		}
		else if (totalquest > 6 && totalquest <= 10){

			angka.add(operator.number [randomNumber.random(10)]);
			angka.add(operator.number [randomNumber.random(10)]);
			angka.add(operator.number [randomNumber.random(10)]);
			angka.add(operator.number [randomNumber.random(10)]);

			hasil = Integer.parseInt(angka.get(0)) + Integer.parseInt(angka.get(1)) 
					- Integer.parseInt(angka.get(2)) + Integer.parseInt(angka.get(3));

			textOperator = angka.get(0) +"+"+ angka.get(1) +"-"+ angka.get(2) +"+"+ angka.get(3);
			hasilOperator = hasil +""; 
			timer= 5000;
			unlocklevel(2);

		}
		else if (totalquest > 10 && totalquest <= 14){

			angka.add(operator.number [randomNumber.random(10)]);
			angka.add(operator.number [randomNumber.random(10)]);
			angka.add(operator.number [randomNumber.random(10)]);

			// Java evaluates the product first, matching the shown expression: "2+3*4" gives 14.
			hasil = Integer.parseInt(angka.get(0)) + Integer.parseInt(angka.get(1)) * Integer.parseInt(angka.get(2));
			textOperator = angka.get(0) +"+"+ angka.get(1) +"*"+ angka.get(2);
			hasilOperator = hasil +""; 
			timer= 4000;
			unlocklevel(3);

		}
		else if (totalquest > 14 && totalquest <= 18){

			// The two draws are concatenated as strings before parsing, so "4" and "7" give the
			// operand "47".
			angka.add(operator.number [randomNumber.random(10)] + operator.number [randomNumber.random(10)]);
			angka.add(operator.number [randomNumber.random(10)]);
			angka.add(operator.number [randomNumber.random(10)]);

			hasil = Integer.parseInt(angka.get(0)) + Integer.parseInt(angka.get(1)) * Integer.parseInt(angka.get(2));
			textOperator = angka.get(0) +"+"+ angka.get(1) +"*"+ angka.get(2);
			hasilOperator = hasil +""; 
			timer= 6000;
			unlocklevel(4);

		}
		else if (totalquest > 18 && totalquest <= 22){

			angka.add(operator.number [randomNumber.random(10)] + operator.number [randomNumber.random(10)]);
			angka.add(operator.number [randomNumber.random(10)]);
			angka.add(operator.number [randomNumber.random(10)]);

			// b*c is computed, halved with integer division and then subtracted: "47-3*5/2" gives
			// 15/2 = 7, and 47-7 = 40.
			hasil = Integer.parseInt(angka.get(0)) - Integer.parseInt(angka.get(1)) * Integer.parseInt(angka.get(2))/2;

			textOperator = angka.get(0) +"-"+ angka.get(1) +"*"+ angka.get(2) +"/2";
			hasilOperator = hasil +""; 
			timer= 6000;
			unlocklevel(5);

		}

		else if (totalquest > 22 && totalquest <= 26){

			angka.add(operator.number [randomNumber.random(10)] + operator.number [randomNumber.random(10)]);
			angka.add(operator.number [randomNumber.random(10)]);
			angka.add(operator.number [randomNumber.random(10)] + operator.number [randomNumber.random(10)]);

			hasil = Integer.parseInt(angka.get(0)) * Integer.parseInt(angka.get(1)) + Integer.parseInt(angka.get(2));
			textOperator = angka.get(0) +"*"+ angka.get(1) +"+"+ angka.get(2);
			hasilOperator = hasil +""; 
			timer= 7000;
			unlocklevel(6);
		}
		else if (totalquest > 26 && totalquest <= 30){

			angka.add(operator.number [randomNumber.random(10)] + operator.number [randomNumber.random(10)]);
			angka.add(operator.number [randomNumber.random(10)]);
			angka.add(operator.number [randomNumber.random(10)] + operator.number [randomNumber.random(10)]);

			// Only the last operand is halved: "12*3+25/2" gives 36 + 12 = 48.
			hasil = Integer.parseInt(angka.get(0)) * Integer.parseInt(angka.get(1)) + Integer.parseInt(angka.get(2))/2;

			textOperator = angka.get(0) +"*"+ angka.get(1) +"+"+ angka.get(2) +"/2";
			hasilOperator = hasil +""; 
			timer= 7000;
			unlocklevel(7);
		}
		else if (totalquest > 30 && totalquest <= 34){

			angka.add(operator.number [randomNumber.random(10)] + operator.number [randomNumber.random(10)]);
			angka.add(operator.number [randomNumber.random(10)]);
			angka.add(operator.number [randomNumber.random(10)]);

			// Evaluated left to right, so the halving applies to the whole product: "12*3*5/2"
			// gives 180/2 = 90.
			hasil = Integer.parseInt(angka.get(0)) * Integer.parseInt(angka.get(1))* Integer.parseInt(angka.get(2))/2;

			textOperator = angka.get(0) +"*"+ angka.get(1) +"*"+ angka.get(2) +"/2";
			hasilOperator = hasil +""; 
			timer= 7000;
			unlocklevel(8);
		}
		else if (totalquest > 34 && totalquest <= 38){

			angka.add(operator.number [randomNumber.random(10)] + operator.number [randomNumber.random(10)]);
			angka.add(operator.number [randomNumber.random(10)] + operator.number [randomNumber.random(10)]);

			hasil = Integer.parseInt(angka.get(0)) * Integer.parseInt(angka.get(1));

			textOperator = angka.get(0) +"*"+ angka.get(1);
			hasilOperator = hasil +""; 
			timer= 8000;
			unlocklevel(9);
		}
		else if (totalquest > 38 && totalquest <= 42){

			angka.add(operator.number [randomNumber.random(10)] + operator.number [randomNumber.random(10)]);
			angka.add(operator.number [randomNumber.random(10)] + operator.number [randomNumber.random(10)]);
			angka.add(operator.number [randomNumber.random(10)] );

			hasil = Integer.parseInt(angka.get(0)) * Integer.parseInt(angka.get(1)) + Integer.parseInt(angka.get(2));

			textOperator = angka.get(0) +"*"+ angka.get(1) +"+"+ angka.get(2);
			hasilOperator = hasil +""; 
			timer= 9000;
			unlocklevel(10);
		}
		else if (totalquest > 42){

			angka.add(operator.number [randomNumber.random(10)] + operator.number [randomNumber.random(10)]);
			angka.add(operator.number [randomNumber.random(10)] + operator.number [randomNumber.random(10)]);
			angka.add(operator.number [randomNumber.random(10)] );

			hasil = Integer.parseInt(angka.get(0)) * Integer.parseInt(angka.get(1)) + Integer.parseInt(angka.get(2))/2;

			textOperator = angka.get(0) +"*"+ angka.get(1) +"+"+ angka.get(2) +"/2";
			hasilOperator = hasil +""; 

			timer= 10000;
			unlocklevel(11);
		}

		return textOperator;
	}

	/**
	 * Begins a round: hides the question box, refreshes booster availability, then shows the
	 * "ready" overlay for one second before Countdown. The 1 ms tick interval makes onTick run as
	 * often as the main thread allows.
	 */
	public void Start()
	{
		kotakutama.setVisibility(View.INVISIBLE);
		checkBooster();
		progressBar.setVisibility(View.INVISIBLE);
		stopwatch.setVisibility(View.INVISIBLE);

		CountDownTimer startTimer = new CountDownTimer(1000, 1) {

			@Override
			public void onTick(long millisUntilFinished) {

				// millisUntilFinished never exceeds the 1000 ms total, so this body runs on every
				// tick.
				if(millisUntilFinished <= 1000)
				{
					kotakaba2.setVisibility(View.VISIBLE);
					ready.setText("ready");

					// Limits the countdown sound to the first 200 ms of the second; onFinish
					// starts it again for the "go" second.
					if (millisUntilFinished > 800 && millisUntilFinished < 1000)
						mp2.start();

				}
			}

			@Override
			public void onFinish() {

				Countdown();
				mp2.start();
			}
		}.start();
	}  		

	/**
	 * After one second of "go . .", builds the question for the current mode and starts the
	 * reading phase.
	 */
	public void Countdown()
	{
		CountDownTimer updateTimer = new CountDownTimer(1000, 1) {

			@Override
			public void onTick(long millisUntilFinished) {

				ready.setText("go . .");

			}

			@Override
			public void onFinish() {

				kotakaba2.setVisibility(View.INVISIBLE);
				kotakutama.setVisibility(View.VISIBLE);
				if (jenis_game.equals("kata")){
				text.setText(level());
				textRead.setText("Read the text as quick as you can before the text is disappear");
				}
				else if (jenis_game.equals("operator")){
				text.setText(levelOperator());
				textRead.setText("Read the and count");
				}

				// Saved before word and word2 are cleared, because level() returns word itself and
				// the next call appends to these fields.
				hasil = text.getText().toString();
				word = "";
				word2 = "";

				CountdownStart();

			}
		}.start();
	}

	/**
	 * Shows the question for timer ms while the progress bar counts down from maxTimer to 0.
	 */
	void CountdownStart(){

		maxTimer = (int) timer;
		progressBar.setMax(maxTimer);
		progressBar.setVisibility(View.VISIBLE);
		stopwatch.setVisibility(View.VISIBLE);

		CountDownTimer nextTimer = new CountDownTimer(timer, 1) {

			public void onTick(long millisUntilFinished) {

				currentTimer = (int) millisUntilFinished;
				progressBar.setProgress(currentTimer);
			}
			public void onFinish() {

				// Closes the booster window once the normal reading time ends, so a press must
				// come before or during reading.
				boosternow = false;
				boostingTime();
			}
		}.start();
	}

	/**
	 * Runs the extra reading time; when waktutambahan is 0 the timer finishes at once. The bar
	 * keeps its max at timer, so 2000 ms of extra time on a 3000 ms question starts the bar at two
	 * thirds.
	 */
	void boostingTime(){

		maxTimer = (int) timer;
		progressBar.setMax(maxTimer);

		CountDownTimer boostTimer = new CountDownTimer(waktutambahan, 1) {

			public void onTick(long millisUntilFinished) {

				currentTimer = (int) millisUntilFinished;
				progressBar.setProgress(currentTimer);
			}
			public void onFinish() {

				Countdown2();
				// Reset after Countdown2 is scheduled, so the extra time applies to one question
				// only.
				waktutambahan = 0;

				InputMethodManager imm = (InputMethodManager) 
						getSystemService(INPUT_METHOD_SERVICE);
				// Asks for the soft keyboard on the answer box for the writing phase.
				imm.showSoftInput(textbox, InputMethodManager.SHOW_IMPLICIT);
			}
		}.start();
	}	

	void Countdown2()
	{
		// A zero-length timer only defers onFinish to a later main-thread callback and adds no
		// visible wait.
		CountDownTimer countdown = new CountDownTimer(0, 1) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {

				text.setText("start writing");
				if (jenis_game.equals("kata"))
				textRead.setText("write the text that you remember before correctly");
				else if (jenis_game.equals("operator"))
					textRead.setText("write the result correctly");
				Countdown3();

				textbox.setVisibility(View.VISIBLE);


			}
		}.start();
	}

	/**
	 * The writing phase lasts timer plus 2000 ms, for example 5000 ms for a 3000 ms question. The
	 * bar max matches that length, so the bar starts full, and the answer is whatever the box
	 * holds when the phase ends.
	 */
	void Countdown3(){

		maxTimer = (int) timer;
		progressBar.setMax(maxTimer+2000);

		CountDownTimer wordTimer = new CountDownTimer(timer+2000, 1) {

			public void onTick(long millisUntilFinished) {

				currentTimer = (int) millisUntilFinished;
				progressBar.setProgress(currentTimer);
			}

			public void onFinish() {
				textRead.setText("");
				text.setText("time\nup");
				// The answer is read only here, so anything typed afterwards is ignored.
				jawaban = textbox.getText().toString(); 
				textbox.setVisibility(View.INVISIBLE);

				InputMethodManager imm = (InputMethodManager) 
						getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(textbox.getWindowToken(), 0);

				Countdown4();	
			}
		}.start();

	}

	/**
	 * Keeps "time up" on screen for the first two of four seconds, then shows the verdict.
	 * onFinish repeats the same check to decide whether to continue.
	 */
	void Countdown4(){

		CountDownTimer startTimer = new CountDownTimer(4000, 1) {

			@Override
			public void onTick(long millisUntilFinished) {
				if (jenis_game.equals("kata")){
					
					if (millisUntilFinished < 2000){

						// Text mode counts the answer as correct when result.check returns 1 for
						// the shown text and the typed one.
						if (result.check(hasil, jawaban) == 1){
							text.setText("correct\nanswer");
							// The 500 ms window starts the sound right after the verdict appears.
							if (millisUntilFinished < 2000 &&  millisUntilFinished > 1500)
								correct.start();
						}
						else
						{
							text.setText("wrong\nanswer");
							if (millisUntilFinished < 2000 &&  millisUntilFinished > 1500)
								wrong.start();
						}
					}	
				}
				else if (jenis_game.equals("operator")){
					if (millisUntilFinished < 2000) {
						
						// An exact string comparison, so "040" or " 40" fails where "40" passes.
						if (hasilOperator.equals(jawaban)) {
							text.setText("correct\nanswer");
							if (millisUntilFinished < 2000 && millisUntilFinished > 1500)
								correct.start();
						} else {
							text.setText("wrong\nanswer");
							if (millisUntilFinished < 2000 && millisUntilFinished > 1500)
								wrong.start();
						}
					}
				}

			}

			@Override
			public void onFinish() {

				// Empties the operands so the next levelOperator call fills the indices from 0.
				angka.clear();
				
				if (jenis_game.equals("kata")) {
					if (result.check(hasil, jawaban) == 1) {

						// Score adds the points for the current tier and returns the running
						// total.
						sc.setText("score " + Score());

						// Answers in the first tier do not count toward the booster.
						if (totalquest > 3)
							quest += 1;
						// Starts the next round, which raises totalquest and may move to a harder
						// tier.
						Start();

					} 
					else {
						text.setText("");
						wrongAnswer();
					}
				}
				else if (jenis_game.equals("operator")){

					if (hasilOperator.equals(jawaban)) {

						sc.setText("score " + Score());

						if (totalquest > 3)
							quest += 1;
						Start();

					} else {
						text.setText("");
						wrongAnswer();
					}
				}
				
				// Clears the box for the next round or the end screen.
				textbox.setText("");
			}

		}.start();

	}

	/**
	 * Shows the expected and typed answers for four seconds. It then passes score, longestword,
	 * level and jenis_game, all as strings, to halaman_akhir and finishes this activity.
	 */
	void wrongAnswer(){
		
		angka.clear();
		CountDownTimer finaltimer = new CountDownTimer(4000, 1) {

			@Override
			public void onTick(long millisUntilFinished) {

				text.setText("wrong\nanswer");
				if (jenis_game.equals("kata"))
				textWrong.setText("the text '"+hasil+"'\nyours '"+jawaban+"'");
				else if (jenis_game.equals("operator"))
					textWrong.setText("the result '"+hasilOperator+"'\nyours '"+jawaban+"'");

				// Hides the booster so it cannot be pressed while the game is ending.
				tombolbooster.setVisibility(View.INVISIBLE);

			}

			@Override
			public void onFinish() {
				
				text.setText("");
				
				Intent i = new Intent(MainActivity.this,halaman_akhir.class);
				i.putExtra("score",""+score);     
				i.putExtra("longestword",""+longestword);
				i.putExtra("level",""+level);
				i.putExtra("jenis_game",""+jenis_game);
				startActivity(i);
				// Within this class this is the only place where the activity finishes itself,
				// since back presses are ignored.
				finish();

				textbox.setText("");
			}


		}.start();

	}

	/**
	 * Adds points by the tier of totalquest: 100 in the first tier, then 10 more per tier, up to
	 * 210 above 42. Example: starting at level 3, the first question has totalquest 8, so a
	 * correct answer adds 120.
	 */
	int Score(){

		if (totalquest<4){
			score +=100;}

		else if (totalquest>3 && totalquest<=6){
			score +=110;}

		else if (totalquest>6 && totalquest<=10){
			score +=120;}

		else if (totalquest>10 && totalquest<=14){
			score +=130;}

		else if (totalquest>14 && totalquest<=18){
			score +=140;}

		else if (totalquest>18 && totalquest<=22){
			score +=150;}

		else if (totalquest>22 && totalquest<=26){
			score +=160;}

		else if (totalquest>26 && totalquest<=30){
			score +=170;}
		
		else if (totalquest>30 && totalquest<=34){
			score +=180;}
		
		else if (totalquest>34 && totalquest<=38){
			score +=190;}
		
		else if (totalquest>38 && totalquest<=42){
			score +=200;}
		
		else if (totalquest>42){
			score +=210;}

		return score;
	}

	/**
	 * Called at every round start. When quest is exactly 3, a new grant is made and announced. The
	 * booster then stays available while used is false, which also holds for the first rounds of a
	 * game.
	 */
	void checkBooster(){

		if (quest == 3){
			tombolabu2.setVisibility(View.INVISIBLE);
			boosternow = true;
			used = false;
			Toast.makeText(MainActivity.this, "YOU HAVE 2 SEDONDS"
					+ " TO ADD YOUR TIME", Toast.LENGTH_LONG).show();
		}

		if (!used)
			boosternow = true;
	}

	/**
	 * Shows the label for tier n and saves n if it is at least the stored tier, so the saved value
	 * never goes down; commit writes synchronously. Example: with "4" stored, n 3 leaves it
	 * unchanged and n 5 saves "5".
	 */
	void unlocklevel(int n)
	{
		levelUP(n);

		currentLevel = Integer.parseInt(data.getString("level", "0"));

		if(n >= currentLevel)
		{
			SharedPreferences.Editor scoreEditor = data.edit();
			scoreEditor.putString("level", ""+n);
			scoreEditor.commit();
		}

	}

	/**
	 * Maps tier indexes 0 to 11 to the same labels that checkLevel gives levels 1 to 12; other
	 * values leave the label unchanged.
	 */
	void levelUP(int n){

		if (n == 0)
			papanlevel.setText("Begginer");
		else if (n == 1)
			papanlevel.setText("Grade III");
		else if (n == 2)
			papanlevel.setText("Grade II");
		else if (n == 3)
			papanlevel.setText("Grade I");
		else if (n == 4)
			papanlevel.setText("Expert Grade III");
		else if (n == 5)
			papanlevel.setText("Expert Grade II");
		else if (n == 6)
			papanlevel.setText("Expert Grade I");
		else if (n == 7)
			papanlevel.setText("Super Expert III");
		else if (n == 8)
			papanlevel.setText("Super Expert II");
		else if (n == 9)
			papanlevel.setText("Super Expert I");
		else if (n == 10)
			papanlevel.setText("Genius Expert");
		else if (n == 11)
			papanlevel.setText("Extraordinary Expert");

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		// The settings item is consumed with no action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Left empty so the back key does nothing during a game.
	 */
	@Override
	public void onBackPressed()
	{
	}
}
