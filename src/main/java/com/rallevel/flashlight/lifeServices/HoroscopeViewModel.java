/*
 * Observable holder of horoscope texts (title, date, overall, love, work, money, health, career,
 * finance) for data binding. Each setter stores its value and then calls notifyPropertyChanged
 * with a fixed integer id, one per property from 3 to 11, so listeners tell changes apart by that
 * number rather than by a named constant. The constructor assigns all nine fields without
 * notifying, and ratio and scale are plain public fields that never notify.
 */
package com.rallevel.flashlight.lifeServices;

import android.databinding.Bindable;

public class HoroscopeViewModel extends android.databinding.BaseObservable {

    private String title ;

    private String date ;

    private String all ;

    private String love ;

    private String work ;

    private String money ;

    private String health;

    private String career;

    private String finance;

    /**
     * Public and not bindable, so writing them sends no change notification.
     */
    public double ratio, scale;


    /**
     * Arguments are stored as given, nulls included; no listener is notified here.
     */
    public HoroscopeViewModel(String title, String date, String all,
                              String love, String work, String money, String health,String career,String finance) {
        this.title = title;
        this.date = date;
        this.all = all;
        this.love = love;
        this.work = work;
        this.money = money;
        this.health = health;
        this.career=career;
        this.finance=finance;
    }

    @Bindable
    public String getHealth() {
        return health;
    }

    public void setHealth(String health) {
        this.health = health;
        // The id passed must stay distinct from the other setters' ids, or a listener would
        // refresh the wrong property.
        notifyPropertyChanged(3);
    }

    @Bindable
    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
        notifyPropertyChanged(4);
    }

    @Bindable
    public String getFinance() {
        return finance;
    }

    public void setFinance(String finance) {
        this.finance = finance;
        notifyPropertyChanged(5);
    }

    @Bindable
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(6);
    }

    @Bindable
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
        notifyPropertyChanged(7);
    }

    @Bindable
    public String getAll() {
        return all;
    }

    public void setAll(String all) {
        this.all = all;
        notifyPropertyChanged(8);
    }

    @Bindable
    public String getLove() {
        return love;
    }

    public void setLove(String love) {
        this.love = love;
        notifyPropertyChanged(9);
    }

    @Bindable
    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
        notifyPropertyChanged(10);
    }

    @Bindable
    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
        notifyPropertyChanged(11);
    }


}
