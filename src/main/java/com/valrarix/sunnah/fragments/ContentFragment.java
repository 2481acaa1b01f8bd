/*
 * Fills a detail screen from one ContentTemplate. onCreateView inflates the layout,
 * setViewReferences caches every heading and body text view in fields, and loadContentInView
 * writes each template field into its text view. Every section follows the same rule. The literal
 * string "none" means the section is absent, so its text view, and usually its heading, is
 * collapsed to zero size. Any other value is rewritten before display: ";" becomes a line break,
 * "|" becomes a comma, and in all but the Arabic and roman fields curly double quotes become
 * straight ones. The template must be assigned before the view is created, because onCreateView
 * reads it at once.
 */
package com.valrarix.sunnah.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.customviews.ArabicTextView;
import com.valrarix.sunnah.customviews.NotoBoldTextView;
import com.valrarix.sunnah.customviews.NotoTextView;
import com.valrarix.sunnah.utils.ContentTemplate;

public class ContentFragment extends Fragment {

    /**
     * Must be set by the caller before the view is created. onCreateView goes straight into
     * loadContentInView, which dereferences this field and calls equals on each of its text
     * fields, so neither this field nor those fields may be null.
     */
    public ContentTemplate contentTemplate;
    View rootView;

    //UI references
    private NotoBoldTextView titleText;
    private NotoBoldTextView contentArabicHeading;
    private NotoBoldTextView contentTranslationHeading;
    private NotoBoldTextView contentRomanHeading;
    private NotoBoldTextView quranTranslationHeading;
    private ArabicTextView contentArabicText;
    private NotoTextView romanText;
    private NotoTextView translationText;
    private ArabicTextView quranArabicText;
    private NotoTextView quranTranslationText;
    private NotoTextView hadithText;
    private NotoTextView fazailText;
    private NotoTextView waqiahText;
    private NotoTextView descriptionText;
    private NotoTextView referencesText;
    private NotoBoldTextView subheadingHadith;
    private NotoBoldTextView subheadingFazail;
    private NotoBoldTextView subheadingWaqiah;
    private NotoBoldTextView subheadingDescription;
    private NotoBoldTextView subheadingQuran;
    private NotoBoldTextView subheadingReferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_content, container, false);
        // The references must be looked up first, because loadContentInView writes through these
        // fields and would find them null if it ran earlier.
        setViewReferences(rootView);
        loadContentInView(rootView);
        return rootView;

    }

    /***********************************
     * Helper Methods
     ***********************************/

     /*
    * Gets View references of all the content views and initializes variables with those references.
    * */
    void setViewReferences(View v){
        // Each cast assumes the layout declares that id with the matching custom view class. A
        // different class throws ClassCastException here, and a missing id leaves the field null
        // until it is used.
        titleText = (NotoBoldTextView) v.findViewById(R.id.template_title);
        contentArabicHeading = (NotoBoldTextView) v.findViewById(R.id.template_arabic_heading);
        contentTranslationHeading = (NotoBoldTextView) v.findViewById(R.id.template_translation_heading);
        contentRomanHeading = (NotoBoldTextView) v.findViewById(R.id.template_roman_heading);
        quranTranslationHeading = (NotoBoldTextView) v.findViewById(R.id.template_quran_translation_heading);
        contentArabicText = (ArabicTextView) v.findViewById(R.id.template_content_arabic);
        romanText = (NotoTextView) v.findViewById(R.id.template_roman);
        translationText = (NotoTextView) v.findViewById(R.id.template_content_translation);
        quranArabicText = (ArabicTextView) v.findViewById(R.id.template_quran_arabic);
        quranTranslationText = (NotoTextView) v.findViewById(R.id.template_quran_translation);
        hadithText = (NotoTextView) v.findViewById(R.id.template_hadith);
        fazailText = (NotoTextView) v.findViewById(R.id.template_fazail);
        waqiahText = (NotoTextView) v.findViewById(R.id.template_waqiah);
        descriptionText = (NotoTextView) v.findViewById(R.id.template_description);
        referencesText = (NotoTextView) v.findViewById(R.id.template_references);
        subheadingHadith = (NotoBoldTextView) v.findViewById(R.id.template_hadith_heading);
        subheadingFazail = (NotoBoldTextView) v.findViewById(R.id.template_fazail_heading);
        subheadingWaqiah = (NotoBoldTextView) v.findViewById(R.id.template_waqiah_heading);
        subheadingDescription = (NotoBoldTextView) v.findViewById(R.id.template_description_heading);
        subheadingQuran = (NotoBoldTextView) v.findViewById(R.id.template_quran_heading);
        subheadingReferences = (NotoBoldTextView) v.findViewById(R.id.template_references_heading);

    }

    /*
    * Sets view height and width to 0
    * */
    void setViewHeightNone(View v){
        // In xml file, the view has a certain parent layout that may be of different types in different views.
        // Generally it may be linear or relative. We simply check whether the parent layout of the
        // view is Linear or Relative, and then set the view height to 0.
        if(v.getParent() instanceof RelativeLayout){
            // New 0 by 0 params replace the view's existing params entirely, so any margins or
            // layout rules it had are dropped too. The params class has to match the parent's
            // type, because the parent casts its children's params to its own class during layout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
            v.setLayoutParams(params);
        }
        else{
            // Every parent that is not a RelativeLayout gets LinearLayout params here, so this
            // branch relies on the parent being a LinearLayout.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
            v.setLayoutParams(params);
        }

    }

    /***********************************
     * Public Methods
     ***********************************/

    /*
    * Loads content of the templates in the views and changes the views visibility.
    * If the value of content for any view is "none" then that particular text view height is set to 0.
    * */
    public boolean loadContentInView(View v) {

        String mediaName;

        // The subtitle check only gates the title. When the subtitle is "none", the title view
        // keeps whatever text the layout gave it and is not collapsed. The text shown comes from
        // getMediaName() rather than from the subtitle field.
        if(!contentTemplate.subtitle.equals("none")){
            mediaName = contentTemplate.getMediaName();
            // Worked example: a stored value a;b|c becomes "a", a line break, then "b,c". Each
            // replace acts on every occurrence, not just the first.
            mediaName = mediaName.replace(";", "\n");
            mediaName = mediaName.replace("|", ",");
            // The Unicode left and right double quotation marks are both mapped to the plain ASCII
            // double quote.
            mediaName = mediaName.replace("\u201c", "\"");
            mediaName = mediaName.replace("\u201d", "\"");
            titleText.setText(mediaName);
        }

        // This is an exact, case-sensitive match, so "None" or " none" would be displayed as text
        // instead of hiding the section.
        if(!contentTemplate.contentArabic.equals("none")) {
            String contentArabic = contentTemplate.contentArabic;
            // Arabic text gets only the two separator rewrites; any curly quotes in it are left as
            // they are.
            contentArabic = contentArabic.replace(";", "\n");
            contentArabic = contentArabic.replace("|", ",");
            contentArabicText.setText(contentArabic);
        }
        else {
            // Hiding needs both calls, since collapsing only the body would leave its heading
            // showing above an empty space.
            setViewHeightNone(contentArabicText);
            setViewHeightNone(contentArabicHeading);
        }


        // The roman field also keeps its curly quotes; only the two separators are converted.
        if(!contentTemplate.roman.equals("none")) {
            String roman = contentTemplate.roman;
            roman = roman.replace(";", "\n");
            roman = roman.replace("|", ",");
            romanText.setText(roman);
        }
        else {
            setViewHeightNone(romanText);
            setViewHeightNone(contentRomanHeading);
        }

        if(!contentTemplate.translation.equals("none")) {
            String translation = contentTemplate.translation;
            translation = translation.replace(";", "\n");
            translation = translation.replace("|", ",");
            translation = translation.replace("\u201c", "\"");
            translation = translation.replace("\u201d", "\"");

            translationText.setText(translation);
        }
        else {
            //set height to none
            setViewHeightNone(translationText);
            setViewHeightNone(contentTranslationHeading);

        }

        if(!contentTemplate.quranArabic.equals("none")) {
            String quranArabic = contentTemplate.quranArabic;
            quranArabic = quranArabic.replace(";", "\n");
            quranArabic = quranArabic.replace("|", ",");
            quranArabicText.setText(quranArabic);
        }
        else {
            // Quranic Arabic is hidden together with subheadingQuran, the heading for the whole
            // Quran section.
            setViewHeightNone(quranArabicText);
            setViewHeightNone(subheadingQuran);
        }

        if(!contentTemplate.quranTranslation.equals("none")) {
            String quranTranslation = contentTemplate.quranTranslation;
            quranTranslation = quranTranslation.replace(";", "\n");
            quranTranslation = quranTranslation.replace("|", ",");
            quranTranslation = quranTranslation.replace("\u201c", "\"");
            quranTranslation = quranTranslation.replace("\u201d", "\"");
            quranTranslationText.setText(quranTranslation);
        }
        else {
            setViewHeightNone(quranTranslationText);
            setViewHeightNone(quranTranslationHeading);
        }

        if(!contentTemplate.quranTranslation.equals("none")) {
            String quranTranslation = contentTemplate.quranTranslation;
            quranTranslation = quranTranslation.replace(";", "\n");
            quranTranslation = quranTranslation.replace("|", ",");
            quranTranslation = quranTranslation.replace("\u201c", "\"");
            quranTranslation = quranTranslation.replace("\u201d", "\"");
            quranTranslationText.setText(quranTranslation);
        }
        else {
            setViewHeightNone(quranTranslationText);
        }

        // The remaining sections (hadith, fazail, waqiah, description, references) each apply the
        // full four-step rewrite. On "none" each hides both its text and its subheading.
        if(!contentTemplate.hadith.equals("none")) {
            String hadith = contentTemplate.hadith;
            hadith = hadith.replace(";", "\n");
            hadith = hadith.replace("|", ",");
            hadith = hadith.replace("\u201c", "\"");
            hadith = hadith.replace("\u201d", "\"");
            hadithText.setText(hadith);
        }
        else {
            setViewHeightNone(hadithText);
            setViewHeightNone(subheadingHadith);
        }

        if(!contentTemplate.fazail.equals("none")) {
            String fazail = contentTemplate.fazail;
            fazail = fazail.replace(";", "\n");
            fazail = fazail.replace("|", ",");
            fazail = fazail.replace("\u201c", "\"");
            fazail = fazail.replace("\u201d", "\"");

            fazailText.setText(fazail);
        }
        else {
            setViewHeightNone(fazailText);
            setViewHeightNone(subheadingFazail);
        }

        if(!contentTemplate.waqiah.equals("none")) {
            String waqiah = contentTemplate.waqiah;
            waqiah = waqiah.replace(";", "\n");
            waqiah = waqiah.replace("|", ",");
            waqiah = waqiah.replace("\u201c", "\"");
            waqiah = waqiah.replace("\u201d", "\"");

            waqiahText.setText(waqiah);
        }
        else {
            setViewHeightNone(waqiahText);
            setViewHeightNone(subheadingWaqiah);
        }

        if(!contentTemplate.description.equals("none")) {
            String description = contentTemplate.description;
            description = description.replace(";","\n");
            description = description.replace("|",",");
            description = description.replace("\u201c", "\"");
            description = description.replace("\u201d", "\"");

            descriptionText.setText(description);
        }
        else {
            setViewHeightNone(descriptionText);
            setViewHeightNone(subheadingDescription);
        }

        if(!contentTemplate.references.equals("none")) {
            String references = contentTemplate.references;
            references = references.replace(";","\n");
            references = references.replace("|",",");
            references = references.replace("\u201c", "\"");
            references = references.replace("\u201d", "\"");

            referencesText.setText(references);
        }
        else {
            setViewHeightNone(referencesText);
            setViewHeightNone(subheadingReferences);
        }

        // The method always returns true, so callers cannot use the result to tell whether any
        // section was shown.
        return true;
    }


}
