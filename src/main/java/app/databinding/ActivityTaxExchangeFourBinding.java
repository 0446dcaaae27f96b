/*
 * Declares the typed view references of one data-binding layout and its two bindable properties, a
 * HoroscopeViewModel and a click listener, plus static methods that inflate or bind that layout.
 * The constructor takes every view by position and stores each in a final field. A concrete
 * subclass implements setModel and setClickListener and writes the protected fields that the
 * getters return. inflateLayout, inflateLayoutWithGroup and bindView all pass DataBindingUtil's
 * default component to the deprecated variants that take a component explicitly.
 */
package app.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.lifeServices.HoroscopeViewModel;

/**
 * Binding for the activity_tax_exchange_four layout. Every view field is non-null. The
 * subclass supplies the two setters, so each set can also schedule a rebind.
 */
public abstract class ActivityTaxExchangeFourBinding extends ViewDataBinding {
  /**
   * Each view field is final and set exactly once in the constructor, so a binding keeps the same
   * views for its whole life.
   */
  @NonNull
  public final ImageView cursorOne;

  @NonNull
  public final ImageView cursorTwo;

  @NonNull
  public final ImageView cursorThree;

  @NonNull
  public final TextView amountOne;

  @NonNull
  public final TextView amountTwo;

  @NonNull
  public final TextView amountThree;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final RelativeLayout nameOne;

  @NonNull
  public final RelativeLayout nameTwo;

  @NonNull
  public final RelativeLayout nameThree;

  /**
   * nationalFlagThree is declared and passed before nationalFlagTwo. Both are ImageView, so
   * swapping the two constructor arguments would still compile but would bind the wrong views.
   */
  @NonNull
  public final ImageView nationalFlagOne;

  @NonNull
  public final ImageView nationalFlagThree;

  @NonNull
  public final ImageView nationalFlagTwo;

  /**
   * labelOne through labelFourteen are all TextView, so a misplaced constructor argument among
   * them would still compile and put text in the wrong view.
   */
  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final TextView labelFive;

  @NonNull
  public final TextView labelSix;

  @NonNull
  public final TextView labelSeven;

  @NonNull
  public final TextView labelEight;

  @NonNull
  public final TextView labelNine;

  @NonNull
  public final TextView labelTen;

  @NonNull
  public final TextView labelEleven;

  @NonNull
  public final TextView labelTwelve;

  @NonNull
  public final TextView labelThirteen;

  @NonNull
  public final TextView labelFourteen;

  /**
   * Only valueFour through valueNine exist; there are no valueOne to valueThree fields.
   */
  @NonNull
  public final TextView valueFour;

  @NonNull
  public final TextView valueFive;

  @NonNull
  public final TextView valueSix;

  @NonNull
  public final TextView valueSeven;

  @NonNull
  public final TextView valueEight;

  @NonNull
  public final TextView valueNine;

  /**
   * Protected so the subclass's setModel can store into it. It is read back through
   * getTaxExchange, not through a getter named after the field.
   */
  @Bindable
  protected HoroscopeViewModel taxItem;

  /**
   * Protected for the same reason; setClickListener stores into it and getClickListener returns
   * it.
   */
  @Bindable
  protected View.OnClickListener clickListener;

  /**
   * _localFieldCount is the number of observable objects the binding may watch, and it is passed
   * on unchanged. The view arguments must keep this exact order, because the subclass fills them
   * by position.
   */
  protected ActivityTaxExchangeFourBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView cursorOne, ImageView cursorTwo,
      ImageView cursorThree, TextView amountOne, TextView amountTwo, TextView amountThree,
      ImageView iconImage, RelativeLayout nameOne, RelativeLayout nameTwo, RelativeLayout nameThree,
      ImageView nationalFlagOne, ImageView nationalFlagThree, ImageView nationalFlagTwo,
      TextView labelOne, TextView labelTwo, TextView labelThree, TextView labelFour,
      TextView labelFive, TextView labelSix, TextView labelSeven, TextView labelEight,
      TextView labelNine, TextView labelTen, TextView labelEleven, TextView labelTwelve,
      TextView labelThirteen, TextView labelFourteen, TextView valueFour, TextView valueFive,
      TextView valueSix, TextView valueSeven, TextView valueEight, TextView valueNine) {
    // _localFieldCount goes to ViewDataBinding unchanged, before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.cursorOne = cursorOne;
    this.cursorTwo = cursorTwo;
    this.cursorThree = cursorThree;
    this.amountOne = amountOne;
    this.amountTwo = amountTwo;
    this.amountThree = amountThree;
    this.iconImage = iconImage;
    this.nameOne = nameOne;
    this.nameTwo = nameTwo;
    this.nameThree = nameThree;
    this.nationalFlagOne = nationalFlagOne;
    this.nationalFlagThree = nationalFlagThree;
    this.nationalFlagTwo = nationalFlagTwo;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
    this.labelSix = labelSix;
    this.labelSeven = labelSeven;
    this.labelEight = labelEight;
    this.labelNine = labelNine;
    this.labelTen = labelTen;
    this.labelEleven = labelEleven;
    this.labelTwelve = labelTwelve;
    this.labelThirteen = labelThirteen;
    this.labelFourteen = labelFourteen;
    this.valueFour = valueFour;
    this.valueFive = valueFive;
    this.valueSix = valueSix;
    this.valueSeven = valueSeven;
    this.valueEight = valueEight;
    this.valueNine = valueNine;
  }

  /**
   * The value set here is the one getTaxExchange returns; null is accepted.
   */
  public abstract void setModel(@Nullable HoroscopeViewModel taxItem);

  /**
   * Returns the value last passed to setModel, or null if it was never set.
   */
  @Nullable
  public HoroscopeViewModel getTaxExchange() {
    return taxItem;
  }

  /**
   * The value set here is the one getClickListener returns; null is accepted.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  /**
   * Returns the listener last passed to setClickListener, or null if it was never set.
   */
  @Nullable
  public View.OnClickListener getClickListener() {
    return clickListener;
  }

  /**
   * The view is inflated without a parent, so it is not attached anywhere and any parent layout
   * params are not applied.
   */
  @NonNull
  public static ActivityTaxExchangeFourBinding inflateLayout(
      @NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root may be null; with attachToRoot false the root only supplies layout params.
   */
  @NonNull
  public static ActivityTaxExchangeFourBinding inflateLayoutWithGroup(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateWithGroupAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast is valid only because the layout id passed here is the one this class binds.
   */
  @Deprecated
  @NonNull
  public static ActivityTaxExchangeFourBinding inflateWithGroupAndComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    // When attachToRoot is true, the inflated view is added to root as well as being bound.
    return (ActivityTaxExchangeFourBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_tax_exchange_four, root, attachToRoot, bindingComponent);
  }

  /**
   * This and inflateWithGroupAndComponent are marked deprecated; the non-deprecated inflate
   * methods reach them with the default component.
   */
  @Deprecated
  @NonNull
  public static ActivityTaxExchangeFourBinding inflateWithComponent(
      @NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
    // No parent is given, so the view stays detached and any parent layout params are not applied.
    return (ActivityTaxExchangeFourBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_tax_exchange_four, null, false, bindingComponent);
  }

  /**
   * The view must come from this layout, or the cast of the bind result will not hold.
   */
  public static ActivityTaxExchangeFourBinding bindView(@NonNull View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The layout id is passed so bind can match the view to this layout before the result is cast to
   * this type.
   */
  @Deprecated
  public static ActivityTaxExchangeFourBinding bindWithComponent(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (ActivityTaxExchangeFourBinding)bind(bindingComponent, view, R.layout.activity_tax_exchange_four);
  }
}
