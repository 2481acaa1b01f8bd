/*
 * Holds one content entry read from a database row, with text fields set to the marker string none
 * to mean absent. The constructors fill the fields and derive playable from the audio reference.
 * The getters choose between general and Quran text, or pick the most specific title, treating
 * none as missing.
 */
package com.valrarix.sunnah.utils;

public class ContentTemplate {
    /**
     * Getters compare these fields against none with equals, so a null in any field a getter reads
     * throws NullPointerException.
     */
    public String workshop, categoryLevel1, categoryLevel2, categoryLevel3, categoryLevel4, categoryLevel5, subtitle, contentArabic, roman, translation, quranArabic, quranTranslation, quranRoman, hadith, fazail, waqiah, description, references, attachmentAudioReference, attachmentImageReference;
    public boolean playable;
    float screenWidth;
    /**
     * Sets every text field to none; playable stays false.
     */
    public ContentTemplate(){
        workshop = "none";
        categoryLevel1 = "none";
        categoryLevel2 = "none";
        categoryLevel3 = "none";
        categoryLevel4 = "none";
        categoryLevel5 = "none";
        subtitle = "none";
        contentArabic = "none";
        roman = "none";
        translation = "none";
        quranArabic = "none";
        quranTranslation = "none";
        quranRoman = "none";
        hadith = "none";
        fazail = "none";
        waqiah = "none";
        description = "none";
        references = "none";
        attachmentAudioReference = "none";
        attachmentImageReference = "none";
    }

    /**
     * categoryLevel3 to categoryLevel5 and quranRoman stay "none" with this constructor.
     */
    public ContentTemplate(String workshop, String categoryLevel1, String categoryLevel2, String subtitle, String contentArabic, String roman, String translation, String quranArabic, String quranTranslation, String hadith, String fazail, String waqiah, String description, String references, String attachmentAudioReference, String attachmentImage){
        // Calling this() first is what leaves categoryLevel3 to categoryLevel5 and quranRoman at
        // none.
        this();
        this.workshop = workshop;
        this.categoryLevel1 = categoryLevel1;
        this.categoryLevel2 = categoryLevel2;
        this.subtitle = subtitle;
        this.contentArabic = contentArabic;
        this.roman = roman;
        this.translation = translation;
        this.quranArabic = quranArabic;
        this.quranTranslation = quranTranslation;
        this.hadith = hadith;
        this.fazail = fazail;
        this.waqiah = waqiah;
        this.description = description;
        this.references = references;

        // Spaces are removed before the check below, so none written with spaces around it still
        // counts as not playable, while an empty string counts as playable.
        this.attachmentAudioReference = attachmentAudioReference.replace(" ","");

        this.attachmentImageReference = attachmentImage;

        if(this.attachmentAudioReference.equals("none"))
            playable = false;
        else
            playable = true;
    }

    /**
     * Used by CSVtoSQL for cursor rows. It does not call this(), so quranRoman is left null
     * instead of none.
     */
    public ContentTemplate(String workshop, String categoryLevel1, String categoryLevel2, String categoryLevel3, String categoryLevel4, String categoryLevel5, String subtitle, String contentArabic, String roman, String translation, String quranArabic, String quranTranslation, String hadith, String fazail, String waqiah, String description, String references, String attachmentAudioReference, String attachmentImage){
        this.workshop = workshop;
        this.categoryLevel1 = categoryLevel1;
        this.categoryLevel2 = categoryLevel2;
        this.categoryLevel3 = categoryLevel3;
        this.categoryLevel4 = categoryLevel4;
        this.categoryLevel5 = categoryLevel5;
        this.subtitle = subtitle;
        this.contentArabic = contentArabic;
        this.roman = roman;
        this.translation = translation;
        this.quranArabic = quranArabic;
        this.quranTranslation = quranTranslation;
        this.hadith = hadith;
        this.fazail = fazail;
        this.waqiah = waqiah;
        this.description = description;
        this.references = references;

        // A null audio reference throws NullPointerException here.
        this.attachmentAudioReference = attachmentAudioReference.replace(" ","");
        this.attachmentImageReference = attachmentImage;

        if(this.attachmentAudioReference.equals("none"))
            playable = false;
        else
            playable = true;
    }

    // The most specific name that is set wins: subtitle, then category levels 5 down to 1
    public String getMediaName(){
        String result = "none";
        result = (!categoryLevel1.equals("none"))?categoryLevel1:result;
        result = (!categoryLevel2.equals("none"))?categoryLevel2:result;
        result = (!categoryLevel3.equals("none"))?categoryLevel3:result;
        result = (!categoryLevel4.equals("none"))?categoryLevel4:result;
        result = (!categoryLevel5.equals("none"))?categoryLevel5:result;
        result = (!subtitle.equals("none"))?subtitle:result;
        return result;
    }

    public String getArabic(){
        // Falls back to quranArabic, which may itself be none.
        return (!contentArabic.equals("none"))?contentArabic:quranArabic;
    }

    public String getTranslation(){
        // Falls back to quranTranslation, which may itself be none.
        return (!translation.equals("none"))?translation:quranTranslation;
    }

    public String getTextSummary(){
        return (!description.equals("none"))?description:"none";
    }

    public boolean isShareable(){
        // True when at least one of the description, the translation text or the Arabic text, each
        // taken after its fallback, is not none.
        return (!getTextSummary().equals("none") || !getTranslation().equals("none") || !getArabic().equals("none"));
    }
}
