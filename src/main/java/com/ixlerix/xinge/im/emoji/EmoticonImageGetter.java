package com.ixlerix.xinge.im.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Html.ImageGetter for Html.fromHtml: each img tag's src is passed in as emoticon text without
 * brackets and resolved to a local drawable. The instance keeps the given Context for its
 * lifetime. The id tables below are boxed Integer[][], so a row can be passed to Arrays.asList as
 * a List<Integer>. In emoticonIdGroups each of the four pages holds 20 ids plus 2130838040, which
 * getDrawable never returns, so no text maps to it.
 */
public class EmoticonImageGetter implements Html.ImageGetter{
	private Context context;
	/**
	 * A zero in either dimension makes getDrawable fall back to the drawable's intrinsic size.
	 */
	private int height, width;

	/**
	 * Parameter order is height then width, the reverse of setBounds, which takes the right edge
	 * (width) before the bottom (height).
	 */
	public EmoticonImageGetter(Context context, int height, int width) {
		this.context = context;
		this.height = height;
		this.width = width;
	}

	// Maps the bracketed emoticon text to its drawable resource; unknown text yields null.
	@Override
	public Drawable getDrawable(String source) {
		// 0 is never passed to getResources: an unmatched name returns before the lookup.
		int rId = 0;
		Drawable drawable = null;
		if (null != source) {
			// The string resources compared below hold the bracketed form, so src must arrive
			// bare: "abc" is tested as "[abc]".
			source = "[" + source + "]";
			// Branches are tried top to bottom and the first equal string wins. Each test calls
			// getString, so an unknown name costs 132 lookups before returning null. String and
			// drawable ids advance in step: string 2131296850+n pairs with drawable 2130837906+n
			// for n from 0 to 131, e.g. n = 131 gives 2131296981 with 2130838037.
			if (source.equals(context.getString(2131296850))) {
				rId = 2130837906;
			} else if (source.equals(context.getString(2131296851))) {
				rId = 2130837907;
			} else if (source.equals(context.getString(2131296852))) {
				rId = 2130837908;
			} else if (source.equals(context.getString(2131296853))) {
				rId = 2130837909;
			} else if (source.equals(context.getString(2131296854))) {
				rId = 2130837910;
			} else if (source.equals(context.getString(2131296855))) {
				rId = 2130837911;
			} else if (source.equals(context.getString(2131296856))) {
				rId = 2130837912;
			} else if (source.equals(context.getString(2131296857))) {
				rId = 2130837913;
			} else if (source.equals(context.getString(2131296858))) {
				rId = 2130837914;
			} else if (source.equals(context.getString(2131296859))) {
				rId = 2130837915;
			} else if (source.equals(context.getString(2131296860))) {
				rId = 2130837916;
			} else if (source.equals(context.getString(2131296861))) {
				rId = 2130837917;
			} else if (source.equals(context.getString(2131296862))) {
				rId = 2130837918;
			} else if (source.equals(context.getString(2131296863))) {
				rId = 2130837919;
			} else if (source.equals(context.getString(2131296864))) {
				rId = 2130837920;
			} else if (source.equals(context.getString(2131296865))) {
				rId = 2130837921;
			} else if (source.equals(context.getString(2131296866))) {
				rId = 2130837922;
			} else if (source.equals(context.getString(2131296867))) {
				rId = 2130837923;
			} else if (source.equals(context.getString(2131296868))) {
				rId = 2130837924;
			} else if (source.equals(context.getString(2131296869))) {
				rId = 2130837925;
			} else if (source.equals(context.getString(2131296870))) {
				rId = 2130837926;
			} else if (source.equals(context.getString(2131296871))) {
				rId = 2130837927;
			} else if (source.equals(context.getString(2131296872))) {
				rId = 2130837928;
			} else if (source.equals(context.getString(2131296873))) {
				rId = 2130837929;
			} else if (source.equals(context.getString(2131296874))) {
				rId = 2130837930;
			} else if (source.equals(context.getString(2131296875))) {
				rId = 2130837931;
			} else if (source.equals(context.getString(2131296876))) {
				rId = 2130837932;
			} else if (source.equals(context.getString(2131296877))) {
				rId = 2130837933;
			} else if (source.equals(context.getString(2131296878))) {
				rId = 2130837934;
			} else if (source.equals(context.getString(2131296879))) {
				rId = 2130837935;
			} else if (source.equals(context.getString(2131296880))) {
				rId = 2130837936;
			} else if (source.equals(context.getString(2131296881))) {
				rId = 2130837937;
			} else if (source.equals(context.getString(2131296882))) {
				rId = 2130837938;
			} else if (source.equals(context.getString(2131296883))) {
				rId = 2130837939;
			} else if (source.equals(context.getString(2131296884))) {
				rId = 2130837940;
			} else if (source.equals(context.getString(2131296885))) {
				rId = 2130837941;
			} else if (source.equals(context.getString(2131296886))) {
				rId = 2130837942;
			} else if (source.equals(context.getString(2131296887))) {
				rId = 2130837943;
			} else if (source.equals(context.getString(2131296888))) {
				rId = 2130837944;
			} else if (source.equals(context.getString(2131296889))) {
				rId = 2130837945;
			} else if (source.equals(context.getString(2131296890))) {
				rId = 2130837946;
			} else if (source.equals(context.getString(2131296891))) {
				rId = 2130837947;
			} else if (source.equals(context.getString(2131296892))) {
				rId = 2130837948;
			} else if (source.equals(context.getString(2131296893))) {
				rId = 2130837949;
			} else if (source.equals(context.getString(2131296894))) {
				rId = 2130837950;
			} else if (source.equals(context.getString(2131296895))) {
				rId = 2130837951;
			} else if (source.equals(context.getString(2131296896))) {
				rId = 2130837952;
			} else if (source.equals(context.getString(2131296897))) {
				rId = 2130837953;
			} else if (source.equals(context.getString(2131296898))) {
				rId = 2130837954;
			} else if (source.equals(context.getString(2131296899))) {
				rId = 2130837955;
			} else if (source.equals(context.getString(2131296900))) {
				rId = 2130837956;
			} else if (source.equals(context.getString(2131296901))) {
				rId = 2130837957;
			} else if (source.equals(context.getString(2131296902))) {
				rId = 2130837958;
			} else if (source.equals(context.getString(2131296903))) {
				rId = 2130837959;
			} else if (source.equals(context.getString(2131296904))) {
				rId = 2130837960;
			} else if (source.equals(context.getString(2131296905))) {
				rId = 2130837961;
			} else if (source.equals(context.getString(2131296906))) {
				rId = 2130837962;
			} else if (source.equals(context.getString(2131296907))) {
				rId = 2130837963;
			} else if (source.equals(context.getString(2131296908))) {
				rId = 2130837964;
			} else if (source.equals(context.getString(2131296909))) {
				rId = 2130837965;
			} else if (source.equals(context.getString(2131296910))) {
				rId = 2130837966;
			} else if (source.equals(context.getString(2131296911))) {
				rId = 2130837967;
			} else if (source.equals(context.getString(2131296912))) {
				rId = 2130837968;
			} else if (source.equals(context.getString(2131296913))) {
				rId = 2130837969;
			} else if (source.equals(context.getString(2131296914))) {
				rId = 2130837970;
			} else if (source.equals(context.getString(2131296915))) {
				rId = 2130837971;
			} else if (source.equals(context.getString(2131296916))) {
				rId = 2130837972;
			} else if (source.equals(context.getString(2131296917))) {
				rId = 2130837973;
			} else if (source.equals(context.getString(2131296918))) {
				rId = 2130837974;
			} else if (source.equals(context.getString(2131296919))) {
				rId = 2130837975;
			} else if (source.equals(context.getString(2131296920))) {
				rId = 2130837976;
			} else if (source.equals(context.getString(2131296921))) {
				rId = 2130837977;
			} else if (source.equals(context.getString(2131296922))) {
				rId = 2130837978;
			} else if (source.equals(context.getString(2131296923))) {
				rId = 2130837979;
			} else if (source.equals(context.getString(2131296924))) {
				rId = 2130837980;
			} else if (source.equals(context.getString(2131296925))) {
				rId = 2130837981;
			} else if (source.equals(context.getString(2131296926))) {
				rId = 2130837982;
			} else if (source.equals(context.getString(2131296927))) {
				rId = 2130837983;
			} else if (source.equals(context.getString(2131296928))) {
				rId = 2130837984;
			} else if (source.equals(context.getString(2131296929))) {
				rId = 2130837985;
			} else if (source.equals(context.getString(2131296930))) {
				rId = 2130837986;
			} else if (source.equals(context.getString(2131296931))) {
				rId = 2130837987;
			} else if (source.equals(context.getString(2131296932))) {
				rId = 2130837988;
			} else if (source.equals(context.getString(2131296933))) {
				rId = 2130837989;
			} else if (source.equals(context.getString(2131296934))) {
				rId = 2130837990;
			} else if (source.equals(context.getString(2131296935))) {
				rId = 2130837991;
			} else if (source.equals(context.getString(2131296936))) {
				rId = 2130837992;
			} else if (source.equals(context.getString(2131296937))) {
				rId = 2130837993;
			} else if (source.equals(context.getString(2131296938))) {
				rId = 2130837994;
			} else if (source.equals(context.getString(2131296939))) {
				rId = 2130837995;
			} else if (source.equals(context.getString(2131296940))) {
				rId = 2130837996;
			} else if (source.equals(context.getString(2131296941))) {
				rId = 2130837997;
			} else if (source.equals(context.getString(2131296942))) {
				rId = 2130837998;
			} else if (source.equals(context.getString(2131296943))) {
				rId = 2130837999;
			} else if (source.equals(context.getString(2131296944))) {
				rId = 2130838000;
			} else if (source.equals(context.getString(2131296945))) {
				rId = 2130838001;
			} else if (source.equals(context.getString(2131296946))) {
				rId = 2130838002;
			} else if (source.equals(context.getString(2131296947))) {
				rId = 2130838003;
			} else if (source.equals(context.getString(2131296948))) {
				rId = 2130838004;
			} else if (source.equals(context.getString(2131296949))) {
				rId = 2130838005;
			} else if (source.equals(context.getString(2131296950))) {
				rId = 2130838006;
			} else if (source.equals(context.getString(2131296951))) {
				rId = 2130838007;
			} else if (source.equals(context.getString(2131296952))) {
				rId = 2130838008;
			} else if (source.equals(context.getString(2131296953))) {
				rId = 2130838009;
			} else if (source.equals(context.getString(2131296954))) {
				rId = 2130838010;
			} else if (source.equals(context.getString(2131296955))) {
				rId = 2130838011;
			} else if (source.equals(context.getString(2131296956))) {
				rId = 2130838012;
			} else if (source.equals(context.getString(2131296957))) {
				rId = 2130838013;
			} else if (source.equals(context.getString(2131296958))) {
				rId = 2130838014;
			} else if (source.equals(context.getString(2131296959))) {
				rId = 2130838015;
			} else if (source.equals(context.getString(2131296960))) {
				rId = 2130838016;
			} else if (source.equals(context.getString(2131296961))) {
				rId = 2130838017;
			} else if (source.equals(context.getString(2131296962))) {
				rId = 2130838018;
			} else if (source.equals(context.getString(2131296963))) {
				rId = 2130838019;
			} else if (source.equals(context.getString(2131296964))) {
				rId = 2130838020;
			} else if (source.equals(context.getString(2131296965))) {
				rId = 2130838021;
			} else if (source.equals(context.getString(2131296966))) {
				rId = 2130838022;
			} else if (source.equals(context.getString(2131296967))) {
				rId = 2130838023;
			} else if (source.equals(context.getString(2131296968))) {
				rId = 2130838024;
			} else if (source.equals(context.getString(2131296969))) {
				rId = 2130838025;
			} else if (source.equals(context.getString(2131296970))) {
				rId = 2130838026;
			} else if (source.equals(context.getString(2131296971))) {
				rId = 2130838027;
			} else if (source.equals(context.getString(2131296972))) {
				rId = 2130838028;
			} else if (source.equals(context.getString(2131296973))) {
				rId = 2130838029;
			} else if (source.equals(context.getString(2131296974))) {
				rId = 2130838030;
			} else if (source.equals(context.getString(2131296975))) {
				rId = 2130838031;
			} else if (source.equals(context.getString(2131296976))) {
				rId = 2130838032;
			} else if (source.equals(context.getString(2131296977))) {
				rId = 2130838033;
			} else if (source.equals(context.getString(2131296978))) {
				rId = 2130838034;
			} else if (source.equals(context.getString(2131296979))) {
				rId = 2130838035;
			} else if (source.equals(context.getString(2131296980))) {
				rId = 2130838036;
			} else if (source.equals(context.getString(2131296981))) {
				rId = 2130838037;
			} else {
				// Unknown text returns null here without touching resources.
				return drawable;
			}
			// Resources come from the application context, not the caller's context.
			drawable = context.getApplicationContext().getResources()
					.getDrawable(rId);
			// Both sizes must be nonzero to apply. Width 40 with height 0 falls back to intrinsic
			// size in both directions. A negative size passes this check.
			if (height != 0 && width != 0) {
				// Html wraps the drawable in an image span that sizes itself from these bounds.
				// Without them the bounds stay empty and the emoticon takes no space. Width 48 and
				// height 32 give a 48×32 rectangle at the origin.
				drawable.setBounds(0, 0, width, height);
			} else {
				// The intrinsic size is whatever the resource reports for the current display.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
			}
		}
		// A null source skips all matching and returns null.
		return drawable;
	}
	
	// Emoticon pages; each page ends with the delete key.
	public static final Integer[][] emoticonIdGroups = {
		{2130837906, 2130837907, 2130837908, 2130837909, 2130837910, 2130837911,
		 2130837912, 2130837913, 2130838036, 2130838037, 2130837914, 2130837915,
		 2130837916, 2130837917, 2130837918, 2130837919, 2130837920, 2130837921,
		 2130837922, 2130837923, 2130838040},
		{2130837927, 2130837928, 2130837929, 2130837930, 2130837931, 2130837932,
		 2130837933, 2130837934, 2130837935, 2130837936, 2130837937, 2130837938,
		 2130837939, 2130837940, 2130837941, 2130837942, 2130837943, 2130837944,
		 2130837945, 2130837946, 2130838040},
		{2130837950, 2130837951, 2130837952, 2130837953, 2130837954, 2130837955,
		 2130837956, 2130837957, 2130837958, 2130837959, 2130837960, 2130837961,
		 2130837962, 2130837963, 2130837964, 2130837965, 2130837966, 2130837967,
		 2130837968, 2130837969, 2130838040},
		{2130837973, 2130837974, 2130837975, 2130837976, 2130837977, 2130837978,
		 2130837979, 2130837980, 2130837981, 2130837982, 2130837983, 2130837984,
		 2130837985, 2130837986, 2130837987, 2130837988, 2130837989, 2130837990,
		 2130837991, 2130837992, 2130838040},
	};
	
	/**
	 * Four sticker pages of ten ids each, with no delete entry. Every id lies in
	 * 2130837906..2130838037, the range getDrawable maps text to, so each has a text form that
	 * renders back.
	 */
	public static final Integer[][] stickerIdGroups = {
		{2130837996, 2130837997, 2130837998, 2130837999, 2130838000,
		 2130838001, 2130838002, 2130838003, 2130838004, 2130838005},
		{2130838006, 2130838007, 2130838008, 2130838009, 2130838010,
		 2130838011, 2130838012, 2130838013, 2130838014, 2130838034},
		{2130838015, 2130838016, 2130838017, 2130838018, 2130838019,
		 2130838020, 2130838021, 2130838022, 2130838023, 2130838035},
		{2130838024, 2130838025, 2130838026, 2130838027, 2130838028,
		 2130838029, 2130838030, 2130838031, 2130838032, 2130838033},
	};
	
	/**
	 * Rows are ragged, so size each page from its own length. Rows 0 to 4 hold 21 ids ending with
	 * 2130838040. Rows 5 to 8 hold 8 ids, the first eight of the matching sticker row. Row 4's
	 * 2130838039 and each trailing 2130838040 fall outside getDrawable's range.
	 */
	public static final Integer[][] emoticonPageIds = {
		{2130837906, 2130837906, 2130837906, 2130837906,
	 	 2130837906, 2130837906, 2130837906, 2130837906,
	 	 2130837907, 2130837908, 2130837909, 2130837910,
	 	 2130837911, 2130837912, 2130837913, 2130838036,
	 	 2130838037, 2130837914, 2130837915, 2130837916,
	 	 2130838040},
		{2130837917, 2130837918, 2130837919, 2130837920,
	 	 2130837921, 2130837922, 2130837923, 2130837924,
	 	 2130837925, 2130837926, 2130837927, 2130837928,
	 	 2130837929, 2130837930, 2130837931, 2130837932,
	 	 2130837933, 2130837934, 2130837935, 2130837936,
	 	 2130838040},
		{2130837937, 2130837938, 2130837939, 2130837940,
	 	 2130837941, 2130837942, 2130837943, 2130837944,
	 	 2130837945, 2130837946, 2130837947, 2130837948,
	 	 2130837949, 2130837950, 2130837951, 2130837952,
	 	 2130837953, 2130837954, 2130837955, 2130837956,
	 	 2130838040},
		{2130837957, 2130837958, 2130837959, 2130837960,
	 	 2130837961, 2130837962, 2130837963, 2130837964,
	 	 2130837965, 2130837966, 2130837967, 2130837968,
	 	 2130837969, 2130837970, 2130837971, 2130837972,
	 	 2130837973, 2130837974, 2130837975, 2130837976,
	 	 2130838040},
		{2130837977, 2130837978, 2130837979, 2130837980,
	 	 2130837981, 2130837982, 2130837983, 2130837984,
	 	 2130837985, 2130837986, 2130837987, 2130837988,
	 	 2130837989, 2130837990, 2130837991, 2130837992,
	 	 2130837993, 2130837994, 2130837995, 2130838039,
	 	 2130838040},
		{2130837996, 2130837997, 2130837998, 2130837999,
		 2130838000, 2130838001, 2130838002, 2130838003},
		{2130838006, 2130838007, 2130838008, 2130838009,
		 2130838010, 2130838011, 2130838012, 2130838013},
		{2130838015, 2130838016, 2130838017, 2130838018,
		 2130838019, 2130838020, 2130838021, 2130838022},
		{2130838024, 2130838025, 2130838026, 2130838027,
		 2130838028, 2130838029, 2130838030, 2130838031},
	};

}
