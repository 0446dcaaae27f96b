/*
 * Java-serializable bean of a name, content, detail, label and integer score, read and written
 * through plain accessors with no validation.
 */
package com.rallevel.flashlight.lifeServices;

import java.io.Serializable;

public class LifeDetail implements Serializable {

    private String name;

    private String content;

    private String detail;

    private String label;

    /**
     * Defaults to 0 until setScore is called.
     */
    private int score;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDetail() {
        return detail;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getContent() {
        return content;
    }

}
