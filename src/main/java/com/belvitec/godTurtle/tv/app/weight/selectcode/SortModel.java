package com.belvitec.godTurtle.tv.app.weight.selectcode;

/**
 * One row of the country list: the Chinese name, the English name, the calling code (digits only)
 * and the letter the row is sorted and grouped under.
 */
public class SortModel {
    private String name;
    private String en;
    private String code;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
