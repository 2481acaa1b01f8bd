/*
 * Displays one numbered step from one of six illustrated guides. When the view is created, the
 * fragment reads a guide selector and a zero-based step index from its arguments. A switch then
 * hands the index to one of six guide methods, one per guide. Each guide method looks up that
 * index in two parallel static arrays, one of drawable resource ids and one of HTML strings, and
 * fills in the image, the parsed text and a one-based step label. The three view fields are bound
 * before the switch runs, and every guide method depends on that order because it writes to those
 * views directly.
 */
package com.valrarix.sunnah.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.customviews.NotoTextView;

/**
 * Each instance shows exactly one step, chosen from its arguments when the view is built. Nothing
 * in this class changes the step afterwards, so showing another step means creating the view again
 * with different arguments. All step content lives in static arrays that every instance shares, so
 * each instance only holds references to its three views.
 */
public class GuideFragment extends Fragment {

    /**
     * Receives the parsed HTML for the current step. The lookup casts it to NotoTextView, so the
     * view with this id in the layout must be that type or a subclass, or the cast in onCreateView
     * throws ClassCastException.
     */
    NotoTextView tutorialText;
    /**
     * Shows the drawable for the current step. It is taken from the chosen guide's image array at
     * the same index as the text, so picture and instructions stay matched only while both arrays
     * stay aligned.
     */
    ImageView tutorialImage;
    /**
     * Although it is a Button, this class uses it only as a label. The guide methods set its text
     * to "Step " plus the one-based index, and no click listener is attached here.
     */
    Button tutorialStep;

    String TAG = "TUTORIAL";

    /**
     * Builds and fills the view in one pass: inflate, bind the three fields, read the arguments,
     * then dispatch on the guide number. The fields must be bound before the switch because every
     * guide method dereferences them, and an unbound field would throw NullPointerException inside
     * the guide method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Passing false for attachToRoot returns the inflated tree without adding it to container,
        // because the fragment machinery attaches the returned view itself. Container is still
        // used to build layout parameters for the root; it can be null, and inflation still
        // succeeds.
        View view = inflater.inflate(R.layout.fragment_guide, container, false);

        // All three lookups search the freshly inflated view rather than the activity, so they
        // work before the view is attached to any window. An id missing from the layout gives
        // null, which only fails later when a guide method uses the field.
        tutorialImage = (ImageView) view.findViewById(R.id.tutorial_image);
        // The cast requires the layout to declare a Button or a subclass for this id. The button
        // keeps its layout text until a guide method overwrites it, which happens only for guide
        // numbers 0 to 5.
        tutorialStep = (Button) view.findViewById(R.id.tutorial_step);
        // If this id were missing, the lookup would return null and the setMovementMethod call on
        // the next line would throw NullPointerException before any guide content is set.
        tutorialText = (NotoTextView) view.findViewById(R.id.tutorial_text);
        // ScrollingMovementMethod lets the text view scroll its own content when a step's text is
        // taller than the view. This matters for the longest entries, such as the recitation steps
        // of the Salah guides, which stack several enlarged paragraphs.
        tutorialText.setMovementMethod(new ScrollingMovementMethod());

        // The fragment must be created with an arguments Bundle. getArguments returns null when
        // none was set, and the getInt calls below would then throw NullPointerException before
        // any guide method runs.
        Bundle b = getArguments();
        // Selects which guide to show, using the 0 to 5 mapping in the switch below. A missing key
        // defaults to 0, so a Bundle that holds only a step index shows that step of the Hajj
        // guide.
        int guide = b.getInt("guide", 0);
        // Zero-based step index into the chosen guide's arrays, shown to the user as the index
        // plus one. A missing key defaults to 0, the first step. It must be below the guide's
        // array length (10 for Hajj, 4 for Umrah and Tayammum, 13 for both Salah guides and Wudu).
        // A larger or negative value makes the image lookup throw ArrayIndexOutOfBoundsException.
        int arg = b.getInt("arg", 0);

        // There is no default branch. A guide number outside 0 to 5 matches no case, no guide
        // method runs, and the view comes back showing whatever the layout declares for the image,
        // text and button. Example: guide 4 with arg 12 calls wuduGuide(12), which reads
        // wuduImages[12] and wuduTutorial[12] and labels the button "Step 13".
        switch (guide) {
            // 0 selects the Hajj guide. It is also what a missing "guide" key resolves to.
            case 0:
                hajjGuide(arg);
                break;
            // 1 selects the Umrah guide, whose arrays hold four steps, so only arg values 0 to 3
            // are valid here.
            case 1:
                umrahGuide(arg);
                break;
            // 2 and 3 select the two Salah guides. Both have thirteen steps in the same order, so
            // the same arg points to the corresponding step in either guide.
            case 2:
                mensSalahGuide(arg);
                break;
            // 3 selects the women's variant, which reads womenSalahImages and womenSalahTutorial
            // instead of the men's arrays.
            case 3:
                womensSalahGuide(arg);
                break;
            // 4 selects the Wudu guide, thirteen steps, valid arg values 0 to 12.
            case 4:
                wuduGuide(arg);
                break;
            // 5 selects Tayammum, whose two arrays each hold four entries.
            case 5:
                tayammumGuide(arg);
                break;
        }


        // The returned view already holds the step's image, text and label, so no later lifecycle
        // callback in this class needs to fill anything in.
        return view;
    }


    /**
     * Shows step i of the Hajj guide from hajjImages and hajjTutorial, which both hold ten
     * entries, so i must be in 0 to 9. The other five guide methods follow the same three steps:
     * set the image, parse and set the HTML, set the label. They differ only in the pair of arrays
     * they read.
     */
    void hajjGuide(int i) {
        // The image lookup runs before the text lookup, so an index past the end throws here,
        // before any text is set. setImageResource decodes the drawable on the calling thread,
        // which is the main thread during view creation.
        tutorialImage.setImageResource(hajjImages[i]);

        // Html.fromHtml(String) is deprecated from API 24 (Build.VERSION_CODES.N), the level that
        // added the overload taking flags; the version check calls whichever form applies.
        // FROM_HTML_MODE_COMPACT separates block-level elements, such as the p tags in the step
        // strings, with a single line break instead of the blank line the legacy form inserts.
        // Paragraph spacing is therefore tighter on API 24 and above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            tutorialText.setText(Html.fromHtml(hajjTutorial[i]));
        else
            tutorialText.setText(Html.fromHtml(hajjTutorial[i], Html.FROM_HTML_MODE_COMPACT));

        // Converts the zero-based index into a one-based label. For example, arg 0 shows "Step 1",
        // and arg 9, the last Hajj entry, shows "Step 10". The parentheses make the addition
        // happen before string concatenation; without them, 0 would print as "Step 01".
        tutorialStep.setText("Step " + (i + 1));
    }

    /**
     * Shows step i of the Umrah guide. umrahImages and umrahTutorial hold four entries each, so i
     * runs from 0 to 3.
     */
    void umrahGuide(int i) {
        // Index 1 of umrahImages is the same drawable used for the last Hajj step, so step 2 of
        // Umrah and step 10 of Hajj show the same picture.
        tutorialImage.setImageResource(umrahImages[i]);

        // Same version split as in hajjGuide: the flag overload from API 24 on, the
        // single-argument form below it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            tutorialText.setText(Html.fromHtml(umrahTutorial[i]));
        else
            tutorialText.setText(Html.fromHtml(umrahTutorial[i], Html.FROM_HTML_MODE_COMPACT));

        // For i = 3, the last Umrah entry, the label reads "Step 4".
        tutorialStep.setText("Step " + (i + 1));
    }

    /**
     * Men's Salah variant. It reads salahImages and salahTutorial, thirteen entries each, so i
     * runs from 0 to 12.
     */
    void mensSalahGuide(int i) {
        // salahImages[i] illustrates salahTutorial[i], so inserting a step means inserting into
        // both arrays at the same position. Otherwise every later step shows the wrong picture.
        tutorialImage.setImageResource(salahImages[i]);


        // The API 24 check is repeated in every guide method. Changing the HTML mode for one guide
        // means editing only that method's branches, and the other guides keep their behaviour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            tutorialText.setText(Html.fromHtml(salahTutorial[i]));
        else
            tutorialText.setText(Html.fromHtml(salahTutorial[i], Html.FROM_HTML_MODE_COMPACT));


        // Index 12 is the last men's step and is labelled "Step 13".
        tutorialStep.setText("Step " + (i + 1));
    }

    /**
     * Women's Salah variant, mirroring mensSalahGuide but reading womenSalahImages and
     * womenSalahTutorial, thirteen entries each.
     */
    void womensSalahGuide(int i) {
        // This image array has the same length as its text array. A step added to the text needs
        // its own image entry, or the image lookup throws for the new index before the text is
        // reached.
        tutorialImage.setImageResource(womenSalahImages[i]);

        // The b and big tags around each recitation are turned into bold and enlarged spans, which
        // the text view renders inline with the plain instructions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            tutorialText.setText(Html.fromHtml(womenSalahTutorial[i]));
        else
            tutorialText.setText(Html.fromHtml(womenSalahTutorial[i], Html.FROM_HTML_MODE_COMPACT));


        // Labels run from "Step 1" for index 0 to "Step 13" for index 12, the same range as the
        // men's guide.
        tutorialStep.setText("Step " + (i + 1));
    }

    /**
     * Shows step i of the Wudu guide. wuduImages and wuduTutorial each hold thirteen entries, so i
     * is in 0 to 12.
     */
    void wuduGuide(int i) {
        // As in the other guide methods, the image is set first, so an out-of-range index throws
        // here and the text view keeps its layout content.
        tutorialImage.setImageResource(wuduImages[i]);

        // Most Wudu entries are plain sentences without tags. fromHtml still parses them, and they
        // come through with no styling spans.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            tutorialText.setText(Html.fromHtml(wuduTutorial[i]));
        else
            tutorialText.setText(Html.fromHtml(wuduTutorial[i], Html.FROM_HTML_MODE_COMPACT));

        // The final Wudu entry, index 12, is labelled "Step 13".
        tutorialStep.setText("Step " + (i + 1));
    }

    /**
     * Shows step i of the Tayammum guide. tayyammumImages and tayyammumTutorial hold four entries
     * each, so i is in 0 to 3.
     */
    void tayammumGuide(int i) {
        // Index 1 of tayyammumImages is the same drawable that wuduImages uses for its last entry.
        tutorialImage.setImageResource(tayyammumImages[i]);

        // The Tayammum entries carry no tags, so parsing them as HTML passes the text through
        // without adding styling spans.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            tutorialText.setText(Html.fromHtml(tayyammumTutorial[i]));
        else
            tutorialText.setText(Html.fromHtml(tayyammumTutorial[i], Html.FROM_HTML_MODE_COMPACT));

        // The last Tayammum entry, index 3, is labelled "Step 4".
        tutorialStep.setText("Step " + (i + 1));
    }


    /**
     * Text for the men's Salah guide: thirteen HTML strings indexed by step. Each recitation is
     * wrapped in a paragraph with an inline style plus b and big tags, so it renders bold and
     * enlarged and set apart from the English instructions; br tags add line breaks. Long entries
     * are split across source lines with + but each still forms one element. final fixes only the
     * array reference, so elements could still be reassigned, and because the array is static, any
     * such change would reach every instance.
     */
    static final String[] salahTutorial = {

            "Intention (Niyyah): Make intention quietly or in the mind for whichever Salah you wish to perform.",

            "Takbeer-e-Tahreemah: Say<p style=\"color:#014C83;\"><b><big> \u0627\u064e\u0644\u0644\u0651\u0670\u0647\u064f \u0627\u064e\u0643\u0652\u0628\u064e\u0631\u064f </big></b></p>whilst raising both hands in line with the earlobes for men. Recite Thanaa:<br/><p style=\"color:#014C83;\"><b><big>" +
                    "\u0633\u064f\u0628\u0652\u062d\u064e\u0627\u0646\u064e\u0643\u064e \u0627\u0644\u0644\u0651\u0670\u0647\u064f\u0645\u0651\u064e \u0648\u064e \u0628\u0650\u062d\u064e\u0645\u0652\u062f\u0650\u0643\u064e \u0648\u064e\u062a\u064e\u0628\u064e\u0627\u0631\u064e\u0643\u064e \u0627\u0633\u0652\u0645\u064f\u0643\u064e \u0648\u064e\u062a\u064e\u0639\u064e\u0627\u0644\u0670\u06cc \u062c\u064e\u062f\u0651\u064f\u0643\u064e \u0648\u064e\u0644\u064e\u0627 \u0625\u0650\u0644\u0670\u0647\u064e \u063a\u064e\u064a\u0652\u0631\u064f\u0643\u064e " +
                    "</big></b></p>" +
                    "After Thanna, recite Ta'awwuz:<br/><p style=\"color:#014C83;\"><b><big>" +
                    "\u0627\u064e\u0639\u064f\u0648\u0652\u0630\u064f \u0628\u0650\u0627\u0644\u0644\u0651\u0670\u0647\u0650 \u0645\u0650\u0646\u064e \u0627\u0644\u0634\u0651\u064e\u064a\u0652\u0637\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e \u062c\u0650\u064a\u0652\u0645\u0650" +
                    "</big></b></p>" +
                    "<br/>And then Tasmiyah:" +
                    "<br/><p style=\"color:#014C83;\"><b><big>" +
                    "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u0670\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0652\u0645\u0650" +
                    "</big></b></p>" +
                    "<br/>Followed by Surah Fatihah:" +
                    "<br/><p style=\"color:#014C83;\"><b><big>" +
                    "  \u0627\u064e\u0644\u06e1\u062d\u064e\u0645\u06e1\u062f\u064f \u0644\u0650\u0644\u0651\u0670\u06c1\u0650 \u0631\u064e\u0628\u0651\u0650 \u0627\u0644\u06e1\u0639\u0670\u0644\u064e\u0645\u0650\u06cc\u06e1\u0646\u064e \u06d9\ufd3f\u06f1\ufd3e \u0627\u0644\u0631\u0651\u064e\u062d\u06e1\u0645\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u06cc\u06e1\u0645\u0650 \u06d9\ufd3f\u06f2\ufd3e \u0645\u0670\u0644\u0650\u06a9\u0650 \u06cc\u064e\u0648\u06e1\u0645\u0650 \u0627\u0644\u062f\u0651\u0650\u06cc\u06e1\u0646\u0650 \u0615\ufd3f\u06f3\ufd3e \u0627\u0650\u06cc\u0651\u064e\u0627\u06a9\u064e \u0646\u064e\u0639\u06e1\u0628\u064f\u062f\u064f \u0648\u064e \u0627\u0650\u06cc\u0651\u064e\u0627\u06a9\u064e \u0646\u064e\u0633\u06e1\u062a\u064e\u0639\u0650\u06cc\u06e1\u0646\u064f \u0615\ufd3f\u06f4\ufd3e \u0627\u0650\u06c1\u06e1\u062f\u0650 \u0646\u064e\u0627 \u0627\u0644\u0635\u0651\u0650\u0631\u064e\u0627\u0637\u064e \u0627\u0644\u06e1\u0645\u064f\u0633\u06e1\u062a\u064e\u0642\u0650\u06cc\u06e1\u0645\u064e \u06d9\ufd3f\u06f5\ufd3e \u0635\u0650\u0631\u064e\u0627\u0637\u064e \u0627\u0644\u0651\u064e\u0630\u0650\u06cc\u06e1\u0646\u064e \u0627\u064e\u0646\u06e1\u0639\u064e\u0645\u06e1\u062a\u064e \u0639\u064e\u0644\u064e\u06cc\u06e1\u06c1\u0650\u0645\u06e1 \u06d9\u06ec \u063a\u064e\u06cc\u06e1\u0631\u0650 \u0627\u0644\u06e1\u0645\u064e\u063a\u06e1\u0636\u064f\u0648\u06e1\u0628\u0650 \u0639\u064e\u0644\u064e\u06cc\u06e1\u06c1\u0650\u0645\u06e1 \u0648\u064e \u0644\u064e\u0627 \u0627\u0644\u0636\u0651\u064e\u0627\u0653\u0644\u0651\u0650\u06cc\u06e1\u0646\u064e \ufd3f\u06f7\ufd3e\u0628\u0650\u0633\u06e1\u0645\u0650 \u0627\u0644\u0644\u0651\u0670\u06c1\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u06e1\u0645\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u06cc\u06e1\u0645\u0650\n\u0627\u0650\u0646\u0651\u064e\u0627\u06e4  \u0627\u064e\u0639\u06e1\u0637\u064e\u06cc\u06e1\u0646\u0670\u06a9\u064e  \u0627\u0644\u06e1\u06a9\u064e\u0648\u06e1\u062b\u064e\u0631\u064e \u0615\ufd3f\u06f1\ufd3e  \u0641\u064e\u0635\u064e\u0644\u0651\u0650  \u0644\u0650\u0631\u064e\u0628\u0651\u0650\u06a9\u064e \u0648\u064e \u0627\u0646\u06e1\u062d\u064e\u0631\u06e1 \u0615\ufd3f\u06f2\ufd3e  \u0627\u0650\u0646\u0651\u064e \u0634\u064e\u0627\u0646\u0650\u0626\u064e\u06a9\u064e \u06c1\u064f\u0648\u064e \u0627\u0644\u06e1\u0627\u064e\u0628\u06e1\u062a\u064e\u0631\u064f \ufd3f\u06f3\ufd3e  " +
                    "</big></b></p>" +
                    "<br/>Surah Fatihah is recited in all Rak'aahs of Salah. After reciting say \"Ameen\" softly. Whilst remaining standing recite Tasmiyah Silently. Then recite any Surah, or a minimum of three short Ayaats from one surah constantly or one long Ayah.\n",

            "Qiyaam (standing posture): Place your right hand over your left, with the thumb and last finger of the right hand wrapped around the wrist of the left hand, and the middle 3 fingers of the right hand resting along the top of the left arm. Place hands below the navel for men, with the right hand palm over the left hand, keeping fingers together.",

            "Ruku (bowing down): Say<p style=\"color:#014C83;\"><b><big> \u0627\u064e\u0644\u0644\u0651\u0670\u0647\u064f \u0627\u064e\u0643\u0652\u0628\u064e\u0631\u064f </big></b></p>" +
                    "\"Allahu Akbar\" and bow down. Men should keep the back and arms straight and hold the knees with the fingers apart ensuring the arms do not touch the body. One should focus their eyes towards the toes. In Ruku recite three times:<p style=\"color:#014C83;\"><b><big> \u0633\u064f\u0628\u0652\u062d\u064e\u0627\u0646\u064e \u0631\u064e\u0628\u0650\u0651\u06cc\u064e \u0627\u0644\u0652\u0639\u064e\u0638\u0650\u064a\u0652\u0645\u0650.</big></b></p>",

            "Qaumah is to stand up from Ruku and return to the Qiyaam position keeping your arms straight by your side. Whilst standing up from Ruku recite:" +
                    "<p style=\"color:#014C83;\"><b><big> \u0633\u064e\u0645\u0650\u0639\u064e \u0627\u0644\u0644\u0651\u0670\u0647\u064f \u0644\u0650\u0645\u064e\u0646\u0652 \u062d\u064e\u0645\u0650\u062f\u064e\u0647 </big></b></p>" +
                    " When stood up recite:" +
                    "<p style=\"color:#014C83;\"><b><big> \u0631\u064e\u0628\u0651\u064e\u0646\u064e\u0640\u0627 \u0644\u064e\u0643\u064e \u0627\u0644\u0652\u062d\u064e\u0645\u0652\u062f\u064f </big></b></p>",

            "Sujood (prostration): say" +
                    "<p style=\"color:#014C83;\"><b><big> \u0627\u064e\u0644\u0644\u0651\u0670\u0647\u064f \u0627\u064e\u0643\u0652\u0628\u064e\u0631\u064f </big></b></p>" +
                    " Then go into prostration in order of" +
                    "<br/> starting by lowering the knees to the ground (trying to keep the back straight), then the palms of both hands, then nose and finally the forehead. Focus the eyes towards the nose. The arms should not touch the floor. Both your feet should be raised, resting on your toes. Recite three times:<p style=\"color:#014C83;\"><b><big> \u0633\u064f\u0628\u0652\u062d\u064e\u0627\u0646\u064e \u0631\u064e\u0628\u0650\u0651\u06cc\u064e \u0627\u0644\u0652\u0623\u064e \u0639\u0652\u0644\u0670\u06cc </big></b></p>",

            "Get up from the floor reciting the Takbeer" +
                    "<p style=\"color:#014C83;\"><b><big> \u0627\u064e\u0644\u0644\u0651\u0670\u0647\u064f \u0627\u064e\u0643\u0652\u0628\u064e\u0631\u064f </big></b></p>" +
                    "in order of forehead first, then nose, and then hands. Sit upright (Jalsa) and place the palms on the lower thigh. You should sit on your left foot and have your right foot raised, resting on the toes.",

            "In Qa'dah set your eyes between the front of your hands." +
                    "<br/>Rest for a moment, then say" +
                    "<p style=\"color:#014C83;\"><b><big> \u0627\u064e\u0644\u0644\u0651\u0670\u0647\u064f \u0627\u064e\u0643\u0652\u0628\u064e\u0631\u064f </big></b></p>" +
                    "and prostrate again for a second time reciting" +
                    "<p style=\"color:#014C83;\"><b><big> \u0633\u064f\u0628\u0652\u062d\u064e\u0627\u0646\u064e \u0631\u064e\u0628\u0650\u0651\u06cc\u064e \u0627\u0644\u0652\u0623\u064e \u0639\u0652\u0644\u0670\u06cc </big></b></p>" +
                    "three times." +
                    "<br/>Get up from this position saying" +
                    "<p style=\"color:#014C83;\"><b><big>  \u0627\u064e\u0644\u0644\u0651\u0670\u0647\u064f \u0627\u064e\u0643\u0652\u0628\u064e\u0631\u064f </big></b></p>" +
                    "and stand back to the Qiyam position.",

            "Sit upright (Jalsa) and place the palms on the lower thigh. You should sit on your left foot and have your right foot raised, resting on the toes. ",

            "At-Tashahhud:" +
                    "<br/><p style=\"color:#014C83;\"><b><big>" +
                    "\u0627\u0644\u062a\u0651\u064e\u062d\u0650\u064a\u0651\u064e\u0627\u062a\u064f \u0644\u0650\u0644\u0651\u0670\u0647\u0650 \u0648\u064e\u0627\u0644\u0635\u0651\u064e\u0644\u064e\u0648\u064e\u0627\u062a\u064f \u0648\u064e\u0627\u0644\u0637\u0651\u064e\u064a\u0650\u0651\u0628\u064e\u0627\u062a\u064f \u0627\u064e\u0644\u0633\u0651\u064e\u0644\u064e\u0627\u0645\u064f \u0639\u064e\u0644\u064e\u064a\u0652\u0643\u064e \u0627\u064e\u064a\u0651\u064f\u0647\u064e\u0627\u0627\u0644\u0646\u0651\u064e\u0628\u0650\u064a\u0651\u064f \u0648\u064e\u0631\u064e\u062d\u0652\u0645\u064e\u0629\u064f \u0627\u0644\u0644\u0651\u0670\u0647\u0650 \u0648\u064e\u0628\u064e\u0631\u064e\u0643\u064e\u0627\u062a\u064f\u0647\u0657\u0627\u064e\u0644\u0633\u0651\u064e\u0644\u064e\u0627\u0645\u064f \u0639\u064e\u0644\u064e\u064a\u0652\u0646\u064e\u0627 \u0648\u064e \u0639\u064e\u0644\u0670\u06cc \u0639\u0650\u0628\u064e\u0627\u062f\u0650 \u0627\u0644\u0644\u0651\u0670\u0647\u0650 \u0627\u0644\u0635\u0651\u064e\u0627\u0644\u0650\u062d\u0650\u064a\u0652\u0646\u064e\u0627\u064e\u0634\u0652\u0647\u064e\u062f\u064f \u0627\u064e\u0646\u0652 \u0644\u0651\u064e\u0627 \u0627\u0650\u0644\u0670\u0647\u064e \u0627\u0650\u0644\u0651\u064e\u0627 \u0627\u0644\u0644\u0651\u0670\u0647\u064f \u0648\u064e\u0627\u064e\u0634\u0652\u0647\u064e\u062f\u064f \u0627\u064e\u0646\u0651\u064e \u0645\u064f\u062d\u064e\u0645\u0651\u064e\u062f\u064b\u0627 \u0639\u064e\u0628\u0652\u062f\u064f\u0647\u0657 \u0648\u064e\u0631\u064e\u0633\u064f\u0648\u0652\u0644\u064f\u0647\u0657" +
                    "</big></b></p>" +
                    "<br/>In the second Rak'ah after the second prostration remain seated (Qa'dah), and recite quietly: Whilst reciting At-Tashahhud, when the words \"Ash hadu al-laa ilaaha\" are recited, use the right hand to form circle with the middle finger and the thgumb and raise the index finger. Drop the finger back down again after reciting" +
                    "<p style=\"color:#014C83;\"><b><big> \u0627\u064e\u0646\u0652 \u0644\u0651\u064e\u0627 \u0627\u0650\u0644\u0670\u0647\u064e.</big></b></p>",

            "Following At-Tashahhud recite Durood (Blessings on the Prophet/Salawaat)<br/><br/><p style=\"color:#014C83;\"><b><big>" +
                    "\u0627\u064e\u0644\u0644\u0651\u0670\u0647\u064f\u0645\u0651\u064e \u0635\u064e\u0644\u0650\u0651 \u0639\u064e\u0644\u0670\u06cc \u0645\u064f\u062d\u064e\u0645\u0651\u064e\u062f\u064d \u0648\u0651\u064e\u0639\u064e\u0644\u0670\u06cc \u0622\u0644\u0650 \u0645\u064f\u062d\u064e\u0645\u0651\u064e\u062f\u064d \u0643\u064e\u0645\u064e\u0640\u0627 \u0635\u064e\u0644\u0651\u064e\u064a\u0652\u062a\u064e \u0639\u064e\u0644\u0670\u06cc \u0627\u0650\u0628\u0652\u0631\u064e\u0627\u0647\u0650\u064a\u0652\u0645\u064e \u0648\u064e\u0639\u064e\u0644\u0670\u06cc \u0622\u0644\u0650 \u0627\u0650\u0628\u0652\u0631\u064e\u0627\u0647\u0650\u064a\u0652\u0645\u064e \u0627\u0650\u0646\u0651\u064e\u0643\u064e \u062d\u064e\u0645\u0650\u064a\u0652\u062f\u064c \u0645\u0651\u064e\u062c\u0650\u064a\u0652\u062f\u064c\u0627\u064e\u0644\u0644\u0651\u0670\u0647\u064f\u0645\u0651\u064e \u0628\u064e\u0640\u0627\u0631\u0650\u0643\u0652 \u0639\u064e\u0644\u0670\u06cc \u0645\u064f\u062d\u064e\u0645\u0651\u064e\u062f\u064d \u0648\u0651\u064e\u0639\u064e\u0644\u0670\u06cc \u0622\u0644\u0650 \u0645\u064f\u062d\u064e\u0645\u0651\u064e\u062f\u064d \u0643\u064e\u0645\u064e\u0640\u0627 \u0628\u064e\u0640\u0627\u0631\u064e\u0643\u0652\u062a\u064e \u0639\u064e\u0644\u0670\u06cc \u0627\u0650\u0628\u0652\u0631\u064e\u0627\u0647\u0650\u064a\u0652\u0645\u064e \u0648\u064e\u0639\u064e\u0644\u0670\u06cc \u0622\u0644\u0650 \u0627\u0650\u0628\u0652\u0631\u064e\u0627\u0647\u0650\u064a\u0652\u0645\u064e \u0627\u0650\u0646\u0651\u064e\u0643\u064e \u062d\u064e\u0645\u0650\u064a\u0652\u062f\u064c \u0645\u0651\u064e\u062c\u0650\u064a\u0652\u062f\u064c" +
                    "</big></b></p>" +
                    "<br/>Following the Durood, recite any of these or any other Sunnah Duaa's: <br/><p style=\"color:#014C83;\"><b><big>" +
                    "\u0627\u064e\u0644\u0644\u0651\u0670\u0647\u064f\u0645\u0651\u064e \u0627\u0650\u0646\u0650\u0651\u06cc\u0652 \u0638\u064e\u0644\u064e\u0645\u0652\u062a\u064f \u0646\u064e\u0641\u0652\u0633\u0650\u06cc\u0652 \u0638\u064f\u0644\u0652\u0645\u064b\u0627 \u0643\u064e\u062b\u0650\u064a\u0652\u0631\u064b\u0627 \u0648\u0651\u064e\u0644\u064e\u0627 \u064a\u064e\u063a\u0652\u0641\u0650\u0631\u064f \u0627\u0644\u0630\u0651\u064f\u0646\u064f\u0648\u0652\u0628\u064e \u0627\u0650\u0644\u0651\u064e\u0622 \u0627\u064e\u0646\u0652\u062a\u064e \u0641\u064e\u0627\u063a\u0652\u0641\u0650\u0631\u0652 \u0644\u0650\u06cc\u0652 \u0645\u064e\u063a\u0652\u0641\u0650\u0631\u064e\u0629\u064b \u0645\u0650\u0651\u0646\u0652 \u0639\u0650\u0646\u0652\u062f\u0650\u0643\u064e \u0648\u064e\u0627\u0631\u0652\u062d\u064e\u0645\u0652\u0646\u0650\u06cc\u0652 \u0627\u0650\u0646\u0651\u064e\u0640\u0643\u064e \u0627\u064e\u0646\u0652\u062a\u064e \u0627\u0644\u0652\u063a\u064e\u0641\u064f\u0648\u0652\u0631\u064f \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0652\u0645\u064f" +
                    "</big></b></p>" +
                    "<br/>or<br/><p style=\"color:#014C83;\"><b><big>" +
                    "\u0631\u064e\u0628\u0651\u0650 \u0627\u062c\u0652\u0639\u064e\u0644\u0652\u0646\u0650\u064a \u0645\u064f\u0642\u0650\u064a\u0652\u0645\u064e \u0627\u0644\u0635\u0651\u064e\u0644\u0670\u0648\u0629\u0650 \u0648\u064e\u0645\u0650\u0646\u0652 \u0630\u064f\u0631\u0651\u0650\u064a\u0651\u064e\u062a\u0650\u064a\u0652 \u0631\u064e\u0628\u0651\u064e\u0646\u064e\u0627 \u0648\u064e\u062a\u064e\u0642\u064e\u0628\u0651\u064e\u0644\u0652 \u062f\u064f\u0639\u064e\u0627\u0621\u064e" +
                    "</big></b></p>" +
                    "<br/>or<br/><p style=\"color:#014C83;\"><b><big>" +
                    "\u0631\u064e\u0628\u0651\u064e\u0646\u064e\u0627 \u0627\u063a\u0652\u0641\u0650\u0631\u0652 \u0644\u0650\u064a\u0652 \u0648\u064e\u0644\u0650\u0648\u064e\u0627\u0644\u0650\u062f\u064e\u064a\u0651\u064e \u0648\u064e\u0644\u0650\u0644\u0652\u0645\u064f\u0624\u0652\u0645\u0650\u0646\u0650\u064a\u0652\u0646\u064e \u064a\u064e\u0648\u0652\u0645\u064e \u064a\u064e\u0642\u064f\u0648\u0652\u0645\u064f \u0627\u0644\u0652\u062d\u0650\u0633\u064e\u0627\u0628\u064f" +
                    "</big></b></p>",

            "Salaam: Now turn your face to look at your right shoulder whilst saying:" +
                    "<br/><p style=\"color:#014C83;\"><b><big> \u0627\u064e\u0644\u0633\u0651\u064e\u0644\u064e\u0627\u0645\u064f \u0639\u064e\u0644\u064e\u064a\u0652\u0643\u064f\u0645\u0652 \u0648\u064e\u0631\u064e\u062d\u0652\u0645\u064e\u0629\u064f \u0627\u0644\u0644\u0651\u0670\u0647\u0650 </big></b></p>",

            "Then turn your face to look at your left shoulder whilst saying:" +
                    "<br/><p style=\"color:#014C83;\"><b><big> \u0627\u064e\u0644\u0633\u0651\u064e\u0644\u064e\u0627\u0645\u064f \u0639\u064e\u0644\u064e\u064a\u0652\u0643\u064f\u0645\u0652 \u0648\u064e\u0631\u064e\u062d\u0652\u0645\u064e\u0629\u064f \u0627\u0644\u0644\u0651\u0670\u0647\u0650</big></b></p>"

    };

    /**
     * Women's Salah text: the same thirteen steps in the same order as salahTutorial, with
     * different posture details in several entries. Keeping positions aligned with salahTutorial
     * keeps step numbers comparable between the two guides. Each entry must also stay aligned with
     * womenSalahImages at the same index.
     */
    static final String[] womenSalahTutorial = {

            "Intention (Niyyah): Make intention quietly or in the mind for whichever Salah you wish to perform.",

            "Takbeer-e-Tahreemah: Say<p style=\"color:#014C83;\"><b><big> \u0627\u064e\u0644\u0644\u0651\u0670\u0647\u064f \u0627\u064e\u0643\u0652\u0628\u064e\u0631\u064f </big></b></p>whilst raising both hands to the height of the shoulders for women. Ensure the palms face towards the Qiblah. Recite Thanaa:<br/><p style=\"color:#014C83;\"><b><big>" +
                    "\u0633\u064f\u0628\u0652\u062d\u064e\u0627\u0646\u064e\u0643\u064e \u0627\u0644\u0644\u0651\u0670\u0647\u064f\u0645\u0651\u064e \u0648\u064e \u0628\u0650\u062d\u064e\u0645\u0652\u062f\u0650\u0643\u064e \u0648\u064e\u062a\u064e\u0628\u064e\u0627\u0631\u064e\u0643\u064e \u0627\u0633\u0652\u0645\u064f\u0643\u064e \u0648\u064e\u062a\u064e\u0639\u064e\u0627\u0644\u0670\u06cc \u062c\u064e\u062f\u0651\u064f\u0643\u064e \u0648\u064e\u0644\u064e\u0627 \u0625\u0650\u0644\u0670\u0647\u064e \u063a\u064e\u064a\u0652\u0631\u064f\u0643\u064e " +
                    "</big></b></p>" +
                    "After Thanna, recite Ta'awwuz:<br/><p style=\"color:#014C83;\"><b><big>" +
                    "\u0627\u064e\u0639\u064f\u0648\u0652\u0630\u064f \u0628\u0650\u0627\u0644\u0644\u0651\u0670\u0647\u0650 \u0645\u0650\u0646\u064e \u0627\u0644\u0634\u0651\u064e\u064a\u0652\u0637\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e \u062c\u0650\u064a\u0652\u0645\u0650" +
                    "</big></b></p>" +
                    "<br/>And then Tasmiyah:" +
                    "<br/><p style=\"color:#014C83;\"><b><big>" +
                    "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u0670\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0652\u0645\u0650" +
                    "</big></b></p>" +
                    "<br/>Followed by Surah Fatihah:" +
                    "<br/><p style=\"color:#014C83;\"><b><big>" +
                    "  \u0627\u064e\u0644\u06e1\u062d\u064e\u0645\u06e1\u062f\u064f \u0644\u0650\u0644\u0651\u0670\u06c1\u0650 \u0631\u064e\u0628\u0651\u0650 \u0627\u0644\u06e1\u0639\u0670\u0644\u064e\u0645\u0650\u06cc\u06e1\u0646\u064e \u06d9\ufd3f\u06f1\ufd3e \u0627\u0644\u0631\u0651\u064e\u062d\u06e1\u0645\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u06cc\u06e1\u0645\u0650 \u06d9\ufd3f\u06f2\ufd3e \u0645\u0670\u0644\u0650\u06a9\u0650 \u06cc\u064e\u0648\u06e1\u0645\u0650 \u0627\u0644\u062f\u0651\u0650\u06cc\u06e1\u0646\u0650 \u0615\ufd3f\u06f3\ufd3e \u0627\u0650\u06cc\u0651\u064e\u0627\u06a9\u064e \u0646\u064e\u0639\u06e1\u0628\u064f\u062f\u064f \u0648\u064e \u0627\u0650\u06cc\u0651\u064e\u0627\u06a9\u064e \u0646\u064e\u0633\u06e1\u062a\u064e\u0639\u0650\u06cc\u06e1\u0646\u064f \u0615\ufd3f\u06f4\ufd3e \u0627\u0650\u06c1\u06e1\u062f\u0650 \u0646\u064e\u0627 \u0627\u0644\u0635\u0651\u0650\u0631\u064e\u0627\u0637\u064e \u0627\u0644\u06e1\u0645\u064f\u0633\u06e1\u062a\u064e\u0642\u0650\u06cc\u06e1\u0645\u064e \u06d9\ufd3f\u06f5\ufd3e \u0635\u0650\u0631\u064e\u0627\u0637\u064e \u0627\u0644\u0651\u064e\u0630\u0650\u06cc\u06e1\u0646\u064e \u0627\u064e\u0646\u06e1\u0639\u064e\u0645\u06e1\u062a\u064e \u0639\u064e\u0644\u064e\u06cc\u06e1\u06c1\u0650\u0645\u06e1 \u06d9\u06ec \u063a\u064e\u06cc\u06e1\u0631\u0650 \u0627\u0644\u06e1\u0645\u064e\u063a\u06e1\u0636\u064f\u0648\u06e1\u0628\u0650 \u0639\u064e\u0644\u064e\u06cc\u06e1\u06c1\u0650\u0645\u06e1 \u0648\u064e \u0644\u064e\u0627 \u0627\u0644\u0636\u0651\u064e\u0627\u0653\u0644\u0651\u0650\u06cc\u06e1\u0646\u064e \ufd3f\u06f7\ufd3e\u0628\u0650\u0633\u06e1\u0645\u0650 \u0627\u0644\u0644\u0651\u0670\u06c1\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u06e1\u0645\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u06cc\u06e1\u0645\u0650\n\u0627\u0650\u0646\u0651\u064e\u0627\u06e4  \u0627\u064e\u0639\u06e1\u0637\u064e\u06cc\u06e1\u0646\u0670\u06a9\u064e  \u0627\u0644\u06e1\u06a9\u064e\u0648\u06e1\u062b\u064e\u0631\u064e \u0615\ufd3f\u06f1\ufd3e  \u0641\u064e\u0635\u064e\u0644\u0651\u0650  \u0644\u0650\u0631\u064e\u0628\u0651\u0650\u06a9\u064e \u0648\u064e \u0627\u0646\u06e1\u062d\u064e\u0631\u06e1 \u0615\ufd3f\u06f2\ufd3e  \u0627\u0650\u0646\u0651\u064e \u0634\u064e\u0627\u0646\u0650\u0626\u064e\u06a9\u064e \u06c1\u064f\u0648\u064e \u0627\u0644\u06e1\u0627\u064e\u0628\u06e1\u062a\u064e\u0631\u064f \ufd3f\u06f3\ufd3e  " +
                    "</big></b></p>" +
                    "<br/>Surah Fatihah is recited in all Rak'aahs of Salah. After reciting say \"Ameen\" softly. Whilst remaining standing recite Tasmiyah Silently. Then recite any Surah, or a minimum of three short Ayaats from one surah constantly or one long Ayah.\n",

            "Qiyaam (standing posture): Place your right hand over your left, with the thumb and last finger of the right hand wrapped around the wrist of the left hand, and the middle 3 fingers of the right hand resting along the top of the left arm. Place hands over the chest for women, with the right hand palm over the left hand, keeping fingers together.",

            "Ruku (bowing down): Say<p style=\"color:#014C83;\"><b><big> \u0627\u064e\u0644\u0644\u0651\u0670\u0647\u064f \u0627\u064e\u0643\u0652\u0628\u064e\u0631\u064f </big></b></p>" +
                    "\"Allahu Akbar\" and bow down. Women should only bend over sufficiently so that the fingers can touch the knees with the fingers kept together. Also ensuring the elbows touch the sides of the body. One should focus their eyes towards the toes. In Ruku recite three times:<p style=\"color:#014C83;\"><b><big> \u0633\u064f\u0628\u0652\u062d\u064e\u0627\u0646\u064e \u0631\u064e\u0628\u0650\u0651\u06cc\u064e \u0627\u0644\u0652\u0639\u064e\u0638\u0650\u064a\u0652\u0645\u0650.</big></b></p>",

            "Qaumah is to stand up from Ruku and return to the Qiyaam position keeping your arms straight by your side. Whilst standing up from Ruku recite:" +
                    "<p style=\"color:#014C83;\"><b><big> \u0633\u064e\u0645\u0650\u0639\u064e \u0627\u0644\u0644\u0651\u0670\u0647\u064f \u0644\u0650\u0645\u064e\u0646\u0652 \u062d\u064e\u0645\u0650\u062f\u064e\u0647 </big></b></p>" +
                    " When stood up recite:" +
                    "<p style=\"color:#014C83;\"><b><big> \u0631\u064e\u0628\u0651\u064e\u0646\u064e\u0640\u0627 \u0644\u064e\u0643\u064e \u0627\u0644\u0652\u062d\u064e\u0645\u0652\u062f\u064f </big></b></p>",

            "Sujood (prostration): say" +
                    "<p style=\"color:#014C83;\"><b><big> \u0627\u064e\u0644\u0644\u0651\u0670\u0647\u064f \u0627\u064e\u0643\u0652\u0628\u064e\u0631\u064f </big></b></p>" +
                    " Then go into prostration in order of" +
                    "<br/> starting by lowering the knees to the ground (trying to keep the back straight), then the palms of both hands, then nose and finally the forehead. Focus the eyes towards the nose. Women must ensure that they keep all limbs close together and close to the ground, including the arms, elbows, bottom and the feet. Both feet should point out to the right. Recite three times:<p style=\"color:#014C83;\"><b><big> \u0633\u064f\u0628\u0652\u062d\u064e\u0627\u0646\u064e \u0631\u064e\u0628\u0650\u0651\u06cc\u064e \u0627\u0644\u0652\u0623\u064e \u0639\u0652\u0644\u0670\u06cc </big></b></p>",

            "Get up from the floor reciting the Takbeer" +
                    "<p style=\"color:#014C83;\"><b><big> \u0627\u064e\u0644\u0644\u0651\u0670\u0647\u064f \u0627\u064e\u0643\u0652\u0628\u064e\u0631\u064f </big></b></p>" +
                    "in order of forehead first, then nose, and then hands. Sit upright (Jalsa) and place the palms on the lower thigh.  Women should sit resting on the floor with feet pointing out to the right.",

            "In Qa'dah set your eyes between the front of your hands." +
                    "<br/>Rest for a moment, then say" +
                    "<p style=\"color:#014C83;\"><b><big> \u0627\u064e\u0644\u0644\u0651\u0670\u0647\u064f \u0627\u064e\u0643\u0652\u0628\u064e\u0631\u064f </big></b></p>" +
                    "and prostrate again for a second time reciting" +
                    "<p style=\"color:#014C83;\"><b><big> \u0633\u064f\u0628\u0652\u062d\u064e\u0627\u0646\u064e \u0631\u064e\u0628\u0650\u0651\u06cc\u064e \u0627\u0644\u0652\u0623\u064e \u0639\u0652\u0644\u0670\u06cc </big></b></p>" +
                    "three times." +
                    "<br/>Get up from this position saying" +
                    "<p style=\"color:#014C83;\"><b><big>  \u0627\u064e\u0644\u0644\u0651\u0670\u0647\u064f \u0627\u064e\u0643\u0652\u0628\u064e\u0631\u064f </big></b></p>" +
                    "and stand back to the Qiyam position.",

            "Sit upright (Jalsa) and place the palms on the lower thigh. Women should sit resting on the floor with feet pointing out to the right. ",

            "At-Tashahhud:" +
                    "<br/><p style=\"color:#014C83;\"><b><big>" +
                    "\u0627\u0644\u062a\u0651\u064e\u062d\u0650\u064a\u0651\u064e\u0627\u062a\u064f \u0644\u0650\u0644\u0651\u0670\u0647\u0650 \u0648\u064e\u0627\u0644\u0635\u0651\u064e\u0644\u064e\u0648\u064e\u0627\u062a\u064f \u0648\u064e\u0627\u0644\u0637\u0651\u064e\u064a\u0650\u0651\u0628\u064e\u0627\u062a\u064f \u0627\u064e\u0644\u0633\u0651\u064e\u0644\u064e\u0627\u0645\u064f \u0639\u064e\u0644\u064e\u064a\u0652\u0643\u064e \u0627\u064e\u064a\u0651\u064f\u0647\u064e\u0627\u0627\u0644\u0646\u0651\u064e\u0628\u0650\u064a\u0651\u064f \u0648\u064e\u0631\u064e\u062d\u0652\u0645\u064e\u0629\u064f \u0627\u0644\u0644\u0651\u0670\u0647\u0650 \u0648\u064e\u0628\u064e\u0631\u064e\u0643\u064e\u0627\u062a\u064f\u0647\u0657\u0627\u064e\u0644\u0633\u0651\u064e\u0644\u064e\u0627\u0645\u064f \u0639\u064e\u0644\u064e\u064a\u0652\u0646\u064e\u0627 \u0648\u064e \u0639\u064e\u0644\u0670\u06cc \u0639\u0650\u0628\u064e\u0627\u062f\u0650 \u0627\u0644\u0644\u0651\u0670\u0647\u0650 \u0627\u0644\u0635\u0651\u064e\u0627\u0644\u0650\u062d\u0650\u064a\u0652\u0646\u064e\u0627\u064e\u0634\u0652\u0647\u064e\u062f\u064f \u0627\u064e\u0646\u0652 \u0644\u0651\u064e\u0627 \u0627\u0650\u0644\u0670\u0647\u064e \u0627\u0650\u0644\u0651\u064e\u0627 \u0627\u0644\u0644\u0651\u0670\u0647\u064f \u0648\u064e\u0627\u064e\u0634\u0652\u0647\u064e\u062f\u064f \u0627\u064e\u0646\u0651\u064e \u0645\u064f\u062d\u064e\u0645\u0651\u064e\u062f\u064b\u0627 \u0639\u064e\u0628\u0652\u062f\u064f\u0647\u0657 \u0648\u064e\u0631\u064e\u0633\u064f\u0648\u0652\u0644\u064f\u0647\u0657" +
                    "</big></b></p>" +
                    "<br/>In the second Rak'ah after the second prostration remain seated (Qa'dah), and recite quietly: Whilst reciting At-Tashahhud, when the words \"Ash hadu al-laa ilaaha\" are recited, use the right hand to form circle with the middle finger and the thumb and raise the index finger. Drop the finger back down again after reciting" +
                    "<p style=\"color:#014C83;\"><b><big> \u0627\u064e\u0646\u0652 \u0644\u0651\u064e\u0627 \u0627\u0650\u0644\u0670\u0647\u064e.</big></b></p>",

            "Following At-Tashahhud recite Durood (Blessings on the Prophet/Salawaat)<br/><br/><p style=\"color:#014C83;\"><b><big>" +
                    "\u0627\u064e\u0644\u0644\u0651\u0670\u0647\u064f\u0645\u0651\u064e \u0635\u064e\u0644\u0650\u0651 \u0639\u064e\u0644\u0670\u06cc \u0645\u064f\u062d\u064e\u0645\u0651\u064e\u062f\u064d \u0648\u0651\u064e\u0639\u064e\u0644\u0670\u06cc \u0622\u0644\u0650 \u0645\u064f\u062d\u064e\u0645\u0651\u064e\u062f\u064d \u0643\u064e\u0645\u064e\u0640\u0627 \u0635\u064e\u0644\u0651\u064e\u064a\u0652\u062a\u064e \u0639\u064e\u0644\u0670\u06cc \u0627\u0650\u0628\u0652\u0631\u064e\u0627\u0647\u0650\u064a\u0652\u0645\u064e \u0648\u064e\u0639\u064e\u0644\u0670\u06cc \u0622\u0644\u0650 \u0627\u0650\u0628\u0652\u0631\u064e\u0627\u0647\u0650\u064a\u0652\u0645\u064e \u0627\u0650\u0646\u0651\u064e\u0643\u064e \u062d\u064e\u0645\u0650\u064a\u0652\u062f\u064c \u0645\u0651\u064e\u062c\u0650\u064a\u0652\u062f\u064c\u0627\u064e\u0644\u0644\u0651\u0670\u0647\u064f\u0645\u0651\u064e \u0628\u064e\u0640\u0627\u0631\u0650\u0643\u0652 \u0639\u064e\u0644\u0670\u06cc \u0645\u064f\u062d\u064e\u0645\u0651\u064e\u062f\u064d \u0648\u0651\u064e\u0639\u064e\u0644\u0670\u06cc \u0622\u0644\u0650 \u0645\u064f\u062d\u064e\u0645\u0651\u064e\u062f\u064d \u0643\u064e\u0645\u064e\u0640\u0627 \u0628\u064e\u0640\u0627\u0631\u064e\u0643\u0652\u062a\u064e \u0639\u064e\u0644\u0670\u06cc \u0627\u0650\u0628\u0652\u0631\u064e\u0627\u0647\u0650\u064a\u0652\u0645\u064e \u0648\u064e\u0639\u064e\u0644\u0670\u06cc \u0622\u0644\u0650 \u0627\u0650\u0628\u0652\u0631\u064e\u0627\u0647\u0650\u064a\u0652\u0645\u064e \u0627\u0650\u0646\u0651\u064e\u0643\u064e \u062d\u064e\u0645\u0650\u064a\u0652\u062f\u064c \u0645\u0651\u064e\u062c\u0650\u064a\u0652\u062f\u064c" +
                    "</big></b></p>" +
                    "<br/>Following the Durood, recite any of these or any other Sunnah Duaa's: <br/><p style=\"color:#014C83;\"><b><big>" +
                    "\u0627\u064e\u0644\u0644\u0651\u0670\u0647\u064f\u0645\u0651\u064e \u0627\u0650\u0646\u0650\u0651\u06cc\u0652 \u0638\u064e\u0644\u064e\u0645\u0652\u062a\u064f \u0646\u064e\u0641\u0652\u0633\u0650\u06cc\u0652 \u0638\u064f\u0644\u0652\u0645\u064b\u0627 \u0643\u064e\u062b\u0650\u064a\u0652\u0631\u064b\u0627 \u0648\u0651\u064e\u0644\u064e\u0627 \u064a\u064e\u063a\u0652\u0641\u0650\u0631\u064f \u0627\u0644\u0630\u0651\u064f\u0646\u064f\u0648\u0652\u0628\u064e \u0627\u0650\u0644\u0651\u064e\u0622 \u0627\u064e\u0646\u0652\u062a\u064e \u0641\u064e\u0627\u063a\u0652\u0641\u0650\u0631\u0652 \u0644\u0650\u06cc\u0652 \u0645\u064e\u063a\u0652\u0641\u0650\u0631\u064e\u0629\u064b \u0645\u0650\u0651\u0646\u0652 \u0639\u0650\u0646\u0652\u062f\u0650\u0643\u064e \u0648\u064e\u0627\u0631\u0652\u062d\u064e\u0645\u0652\u0646\u0650\u06cc\u0652 \u0627\u0650\u0646\u0651\u064e\u0640\u0643\u064e \u0627\u064e\u0646\u0652\u062a\u064e \u0627\u0644\u0652\u063a\u064e\u0641\u064f\u0648\u0652\u0631\u064f \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0652\u0645\u064f" +
                    "</big></b></p>" +
                    "<br/>or<br/><p style=\"color:#014C83;\"><b><big>" +
                    "\u0631\u064e\u0628\u0651\u0650 \u0627\u062c\u0652\u0639\u064e\u0644\u0652\u0646\u0650\u064a \u0645\u064f\u0642\u0650\u064a\u0652\u0645\u064e \u0627\u0644\u0635\u0651\u064e\u0644\u0670\u0648\u0629\u0650 \u0648\u064e\u0645\u0650\u0646\u0652 \u0630\u064f\u0631\u0651\u0650\u064a\u0651\u064e\u062a\u0650\u064a\u0652 \u0631\u064e\u0628\u0651\u064e\u0646\u064e\u0627 \u0648\u064e\u062a\u064e\u0642\u064e\u0628\u0651\u064e\u0644\u0652 \u062f\u064f\u0639\u064e\u0627\u0621\u064e" +
                    "</big></b></p>" +
                    "<br/>or<br/><p style=\"color:#014C83;\"><b><big>" +
                    "\u0631\u064e\u0628\u0651\u064e\u0646\u064e\u0627 \u0627\u063a\u0652\u0641\u0650\u0631\u0652 \u0644\u0650\u064a\u0652 \u0648\u064e\u0644\u0650\u0648\u064e\u0627\u0644\u0650\u062f\u064e\u064a\u0651\u064e \u0648\u064e\u0644\u0650\u0644\u0652\u0645\u064f\u0624\u0652\u0645\u0650\u0646\u0650\u064a\u0652\u0646\u064e \u064a\u064e\u0648\u0652\u0645\u064e \u064a\u064e\u0642\u064f\u0648\u0652\u0645\u064f \u0627\u0644\u0652\u062d\u0650\u0633\u064e\u0627\u0628\u064f" +
                    "</big></b></p>",

            "Salaam: Now turn your face to look at your right shoulder whilst saying:" +
                    "<br/><p style=\"color:#014C83;\"><b><big> \u0627\u064e\u0644\u0633\u0651\u064e\u0644\u064e\u0627\u0645\u064f \u0639\u064e\u0644\u064e\u064a\u0652\u0643\u064f\u0645\u0652 \u0648\u064e\u0631\u064e\u062d\u0652\u0645\u064e\u0629\u064f \u0627\u0644\u0644\u0651\u0670\u0647\u0650 </big></b></p>",

            "Then turn your face to look at your left shoulder whilst saying:" +
                    "<br/><p style=\"color:#014C83;\"><b><big> \u0627\u064e\u0644\u0633\u0651\u064e\u0644\u064e\u0627\u0645\u064f \u0639\u064e\u0644\u064e\u064a\u0652\u0643\u064f\u0645\u0652 \u0648\u064e\u0631\u064e\u062d\u0652\u0645\u064e\u0629\u064f \u0627\u0644\u0644\u0651\u0670\u0647\u0650</big></b></p>"

    };

    /**
     * Wudu text, thirteen entries. Only the first and last carry styled paragraphs; the rest are
     * plain sentences. The length must stay equal to that of wuduImages, also thirteen, for every
     * index from 0 to 12 to resolve in both arrays.
     */
    static final String[] wuduTutorial = {

            "After making intention and reciting," +
                    "<br/><p style=\"color:#014C83;\"><b><big> \u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u0670\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0652\u0645\u0650  </big></b></p>" +
                    "<br/>Wash both hands (including your wrist). Wiping in between your fingers (Khilaal)",

            "After doing miswaak, rinse your mouth three times",

            "Inhale water in your nose three times",

            "Cleaning your nose with your left hand",

            "Wash your face three times",

            "Washing your right arm (including your elbows)",

            "Washing your left arm (including your elbows)",

            "Wiping your entire head once",

            "Wiping your ears inside and out",

            "Wiping the back of your neck (only)",

            "Washing right your foot (including you ankle). Wiping in between your toes (Khilaal)",

            "Washing left your foot (including you ankle). Wiping in between your toes (Khilaal)",

            "Dua after Wudu:" +
                    "<br/><p style=\"color:#014C83;\"><b><big> \u0623\u064e\u0634\u0652\u0647\u064e\u062f\u064f \u0623\u064e\u0646\u0652 \u0644\u0651\u064e\u0627 \u0625\u0650\u0644\u0670\u0647\u064e \u0625\u0644\u0651\u064e\u0627 \u0627\u0644\u0644\u0651\u0670\u0647\u064f \u0648\u064e\u062d\u0652\u062f\u064e\u0647\u0657 \u0644\u064e\u0627 \u0634\u064e\u0631\u0650\u064a\u0652\u0643\u064e \u0644\u064e\u0647\u0657 \u0648\u064e\u0623\u064e\u0634\u0652\u0647\u064e\u062f\u064f \u0623\u064e\u0646\u0651\u064e \u0645\u064f\u062d\u064e\u0645\u0651\u064e\u062f\u064b\u0627 \u0639\u064e\u0628\u0652\u062f\u064f\u0647\u0657 \u0648\u064e\u0631\u064e\u0633\u064f\u0648\u0652\u0644\u064f\u0647\u0657 " +
                    "</big></b></p>" +
                    "<br/>And " +
                    "<br/><p style=\"color:#014C83;\"><b><big>" +
                    " \u0627\u064e\u0644\u0644\u0651\u0670\u0647\u064f\u0645\u0651\u064e \u0627\u062c\u0652\u0639\u064e\u0644\u0652\u0646\u0650\u064a\u0652 \u0645\u0650\u0646\u064e \u0627\u0644\u062a\u0651\u064e\u0648\u0651\u064e\u0627\u0628\u0650\u064a\u0652\u0646\u064e \u0648\u064e\u0627\u062c\u0652\u0639\u064e\u0644\u0652\u0646\u0650\u064a\u0652 \u0645\u0650\u0646\u064e \u0627\u0644\u0652\u0645\u064f\u062a\u064e\u0637\u064e\u0647\u0651\u0650\u0631\u0650\u064a\u0652\u0646\u064e" +
                    "</big></b></p>"

    };

    /**
     * Tayammum text, four entries aligned by position with tayyammumImages. tayammumGuide accepts
     * indexes 0 to 3 against it.
     */
    static final String[] tayyammumTutorial = {

            "Place your hands on the ground. This is the part where the clean earth is necessary. Strike your palms simultaneously on the earth (or clay, sand, or stone, according to preference and availability). It is not necessary to cover your hands completely with the earth \u2013 just touch it with your palms.",

            " Rub your face with your hands. The face encompasses the right ear to the left ear. Place your palms on your forehead at the hairline and pull your hands down until they reach the bridge of your nose. Only use your palms during this process.",

            "Cover each hand/arm. Move the palm of your left hand so that it covers the entire back of your right arm. Then turning your right arm and with the same left palm wipe over the inner right arm (including the elbows). Then repeat this action with the right palm covering your left arm.",

            "Cover each hand/arm. Move the palm of your left hand so that it covers the entire back of your right arm. Then turning your right arm and with the same left palm wipe over the inner right arm (including the elbows). Then repeat this action with the right palm covering your left arm."

    };

    /**
     * Hajj text, ten entries, aligned by position with hajjImages. The entries are listed in the
     * order the steps are performed. The fragment shows whatever index it is given, and no
     * ordering between steps is enforced in this class.
     */
    static final String[] hajjTutorial = {

            "Re-assume Ihram and declare your intention to perform Hajj" +
                    "<br/> When you're ready, say another Niyyah. After, say the Talbiyah three times." +
                    "<br/>The rites of the Hajj last five days - from the 8th to the 12th of Dhu al-Hijjah. You must maintain in Ihram for about three days, abstaining from the activities that are forbidden to you until this period is over.",

            "Head to Mina.",

            "Head to Arafat and perform Waquf.",

            "Pray in Muzdalifah" +
                    "<br/>After sundown, pilgrims head to a place called Muzdalifah between Mina and Arafat.",

            "Perform Ramy in Mina" +
                    "<br/>Before the sun rises, pilgrims head back to Mina. Here, pilgrims participate in a ceremony meant to symbolize stoning the devil.",

            "Animal Sacrifice (Qurbani): After the Ramy ceremony, it's necessary to offer an animal sacrifice (Qurbani) to God. Animal sacrifice can be done at any point on the 10th, 11th, or 12th day of Dhu al-Hijjah. ",

            "Hair Clipped/Shaved: Get your hair cut or shaved" +
                    "<br/>As in the Umrah, pilgrims must have their hair ritually cut. Men may have their hair completely shaved or cut into a very short haircut (if a man opted for a short haircut during his Umrah, he may now want to have his hair completely shaved off, though he is not required to). Women can have a short lock of hair cut - their heads are not shaved. ",

            "Perform the Tawaf and Sa'ey" +
                    "<br/>Just as in the Umrah, the Hajj requires pilgrims to perform the Tawaf and Sa'ey rituals at the Ka'bah and the nearby hills. The rituals are performed essentially identically to how they are performed during the Umrah, but it is highly recommended that these ceremonies be done only after the stoning, sacrifice, and hair-cutting rituals." +
                    "<br/>After completing the Tawaf and Sa'ey, you are released from your state of Ihram and may resume the activities that were previously prohibited.",

            "Return to Mina: At the end of your third day, return to Mina and spend the night there in prayer." +
                    "<br/> Repeat Ramy after sundown on the fourth and fifth days." +
                    "<br/>In Mina, you must once again participate in the stoning ritual. This time, you will not throw pebbles only at the Jamrat al Aqabah, but also at two other monuments - the Jamrat Oolah and Jamrat Wustah." +
                    "<br/> Repeat this ritual after sundown on the fifth day.",

            "Perform the Farewell Tawaf" +
                    "<br/>Finally, your Hajj has come to a close. To mark the end of the most important religious experience of your life as a Muslim, perform one final tawaf, walking around the Ka'bah seven times as before."
    };

    /**
     * Umrah text, four entries, aligned one-to-one with umrahImages. Its last entry is step 4 in
     * the displayed label.
     */
    static final String[] umrahTutorial = {
            "Assume Ihram" +
                    "<br/>Ihram is a holy state of purity that all Muslims must assume before performing the rites of Umrah and Hajj and which much be maintained for the duration of the rituals.",

            "Perform the Tawaf" +
                    "<br/> Tawaf is a ritual where Muslims circle the Ka'bah.",

            "Perform Sa'ey" +
                    "<br/>Sa'ey means \"to run\" or \"to make an effort\". In practical terms, it means walking back and forth seven times between the hills of Safa and Marwah which are to the South and North of the Ka'bah, respectively.",

            "Have your hair shaved or clipped." +
                    "<br/>After completing the Sa'ey, men should have their hair either completely shaved or cut short - both are permissible, though shaving is preferred. Women should not have their heads shaved but instead may cut a lock of hair or have their hair trimmed several inches." +
                    "<br/>After the ritual hair-cutting, Umrah is complete and the restrictions of Ihram are lifted. You can return to your normal activities, wear your normal clothes, etc."
    };

    /**
     * Ten drawable ids matching hajjTutorial by position. The same drawable appears at indexes 4
     * and 8, so steps 5 and 9 share a picture; both of those entries describe the stoning ritual
     * in the text.
     */
    static final int[] hajjImages = {R.drawable.hajj1, R.drawable.hajj2, R.drawable.hajj3, R.drawable.hajj4,
            R.drawable.hajj5_9, R.drawable.hajj6, R.drawable.hajj7, R.drawable.hajj8, R.drawable.hajj5_9, R.drawable.hajj10};

    /**
     * Four drawable ids for the Umrah steps. Index 1 reuses the drawable shown for the last Hajj
     * step.
     */
    static final int[] umrahImages = {R.drawable.umrah1, R.drawable.hajj10, R.drawable.umrah3, R.drawable.umrah4};

    /**
     * Thirteen drawable ids for the men's Salah steps, numbered 1 to 13 in order. Resource
     * men_salahN therefore illustrates step N, which is array index N minus 1.
     */
    static final int[] salahImages = {R.drawable.men_salah1, R.drawable.men_salah2, R.drawable.men_salah3, R.drawable.men_salah4
            , R.drawable.men_salah5, R.drawable.men_salah6, R.drawable.men_salah7, R.drawable.men_salah8, R.drawable.men_salah9
            , R.drawable.men_salah10, R.drawable.men_salah11, R.drawable.men_salah12, R.drawable.men_salah13};

    /**
     * Thirteen drawable ids for the Wudu steps. The first twelve follow the wdu_images numbering,
     * and the thirteenth reuses a Tayammum drawable.
     */
    static final int[] wuduImages = {R.drawable.wdu_images1, R.drawable.wdu_images2, R.drawable.wdu_images3, R.drawable.wdu_images4
            , R.drawable.wdu_images5, R.drawable.wdu_images6, R.drawable.wdu_images7, R.drawable.wdu_images8, R.drawable.wdu_images9
            , R.drawable.wdu_images10, R.drawable.wdu_images11, R.drawable.wdu_images12, R.drawable.tayammum2};

    /**
     * Four drawable ids, numbered to match Tayammum steps 1 to 4 at indexes 0 to 3.
     */
    static final int[] tayyammumImages = {R.drawable.tayammum1, R.drawable.tayammum2, R.drawable.tayammum3, R.drawable.tayammum4};

    static final int[] sadaqahImages = null;

    /**
     * Thirteen drawable ids for the women's Salah steps, with women_salahN at index N minus 1. The
     * length matches womenSalahTutorial, which keeps every index from 0 to 12 valid in both
     * arrays.
     */
    static final int[] womenSalahImages = {R.drawable.women_salah1, R.drawable.women_salah2, R.drawable.women_salah3, R.drawable.women_salah4
            , R.drawable.women_salah5, R.drawable.women_salah6, R.drawable.women_salah7, R.drawable.women_salah8, R.drawable.women_salah9
            , R.drawable.women_salah10, R.drawable.women_salah11, R.drawable.women_salah12, R.drawable.women_salah13};

}
