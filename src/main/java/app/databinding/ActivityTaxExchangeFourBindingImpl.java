/*
 * Binds a constraint-layout screen to a HoroscopeViewModel and one shared click listener through
 * Android data binding. The public constructor locates 34 views through mapBindings, passes them
 * to the superclass, then calls invalidateAll so that the first executeBindings pass fills every
 * text and listener. Setters and observable property changes OR bits into mDirtyFlags under the
 * object lock and request a rebind. executeBindings takes and clears those bits in one step, then
 * updates only the TextViews and listeners whose bits are set. Bit 11 means a full refresh, bit 0
 * a new model, bit 1 a new listener, and bits 2 to 10 one model property each.
 */
package app.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.lifeServices.HoroscopeViewModel;

/**
 * Nine TextViews show model strings, and twenty-one views receive the shared click listener.
 */
public class ActivityTaxExchangeFourBindingImpl extends ActivityTaxExchangeFourBinding  {

    /**
     * With no included layouts, mapBindings resolves no nested bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the resource ids of views that have an id but no binding expression to slots 28 to 33
     * of the bindings array; the constructor reads those slots as the flag and cursor ImageViews.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.national_flag_one, 28);
        sViewsWithIds.put(R.id.cursor_1, 29);
        sViewsWithIds.put(R.id.national_flag_two, 30);
        sViewsWithIds.put(R.id.cursor_2, 31);
        sViewsWithIds.put(R.id.national_flag_three, 32);
        sViewsWithIds.put(R.id.cursor_3, 33);
    }
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout rootLayout;

    public ActivityTaxExchangeFourBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array holds 34 slots: 0 to 27 for views tagged by the layout and 28 to 33 from
        // sViewsWithIds, with slot 0 holding the root ConstraintLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    private ActivityTaxExchangeFourBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local field ids; only id 0, the model, is used. The
        // cast views must stay in the order of the superclass constructor's parameters.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            );
        // Clears the layout tags that mapBindings used to locate each bound view, leaving the tag
        // free once the view is held in a field.
        this.amountOne.setTag(null);
        this.amountTwo.setTag(null);
        this.amountThree.setTag(null);
        this.iconImage.setTag(null);
        // The root layout has no field in the superclass, so it is kept here.
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameOne.setTag(null);
        this.nameTwo.setTag(null);
        this.nameThree.setTag(null);
        this.labelOne.setTag(null);
        this.labelTwo.setTag(null);
        this.labelThree.setTag(null);
        this.labelFour.setTag(null);
        this.labelFive.setTag(null);
        this.labelSix.setTag(null);
        this.labelSeven.setTag(null);
        this.labelEight.setTag(null);
        this.labelNine.setTag(null);
        this.labelTen.setTag(null);
        this.labelEleven.setTag(null);
        this.labelTwelve.setTag(null);
        this.labelThirteen.setTag(null);
        this.labelFourteen.setTag(null);
        this.valueFour.setTag(null);
        this.valueFive.setTag(null);
        this.valueSix.setTag(null);
        this.valueSeven.setTag(null);
        this.valueEight.setTag(null);
        this.valueNine.setTag(null);
        // Links the root view to this binding so the binding can later be looked up from the view.
        setRootTag(root);
        // Runs last so that every view field is assigned before a rebind is requested; bit 11
        // makes the first pass write all texts and listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs because bit 11 is part of every mask in executeBindings,
                // so any earlier bits would add nothing.
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including a full refresh that has not yet run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 2 and 1 are the same ids the setters pass to notifyPropertyChanged; any other id
        // changes nothing and returns false, so the caller learns the variable does not belong to
        // this layout.
        if (2 == variableId) {
            setModel((HoroscopeViewModel) variable);
        }
        else if (1 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable HoroscopeViewModel taxItem) {
        // Registers the model under local id 0, which onFieldChange routes to onChangeTaxItem so
        // that its property changes mark bits here.
        updateRegistration(0, taxItem);
        this.taxItem = taxItem;
        synchronized(this) {
            // Bit 0 is in every text mask, so a new model refreshes all nine texts but leaves the
            // click listeners alone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized(this) {
            // Bit 1 appears only in mask 0x802, so a new listener resets the click handlers
            // without calling any model getter.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local id 0 is registered; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeTaxItem((HoroscopeViewModel) object, fieldId);
        }
        return false;
    }
    // maps a changed property id of the view model to its dirty flag
    private boolean onChangeTaxItem(HoroscopeViewModel taxItem, int fieldId) {
        // fieldId 0 means the whole model changed, so flag 0 refreshes every text. Each other id
        // sets one property bit; for example, id 6 sets 0x4, which covers title and
        // valueFour. An unknown id returns false and triggers no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 7) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 10) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 11) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 5) {
            synchronized(this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Every string starts as null, so a getter that is skipped or a null model writes null
        // text.
        long dirtyFlags = 0;
        String stringValueOne = null;
        String stringValueThree = null;
        String stringValueEight = null;
        String stringValueFour = null;
        String stringValueSix = null;
        String stringValueFive = null;
        String stringValueNine = null;
        String stringValueTwo = null;
        String stringValueSeven = null;
        // Copies and clears the flags under the lock so that a change arriving during this pass
        // sets fresh bits for the next pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HoroscopeViewModel taxItem = this.taxItem;
        android.view.View.OnClickListener clickListener = this.clickListener;

        // 0xffd is every bit except bit 1, so a change to the listener alone skips all model
        // getters. Each getter's mask is 0x800 plus 0x1 plus its own property bit; for example,
        // title uses 0x805 = 0x800 + 0x4 + 0x1.
        if ((dirtyFlags & 0xffdL) != 0) {

                // read taxExchange.finance
                stringValueThree = ((dirtyFlags & 0xc01L) != 0 && taxItem != null) ? taxItem.getFinance() : null;
                // read taxExchange.work
                stringValueEight = ((dirtyFlags & 0x901L) != 0 && taxItem != null) ? taxItem.getWork() : null;
                // read taxExchange.title
                stringValueFour = ((dirtyFlags & 0x805L) != 0 && taxItem != null) ? taxItem.getTitle() : null;
                // read taxExchange.money
                stringValueSix = ((dirtyFlags & 0xa01L) != 0 && taxItem != null) ? taxItem.getMoney() : null;
                // read taxExchange.career
                stringValueFive = ((dirtyFlags & 0x881L) != 0 && taxItem != null) ? taxItem.getCareer() : null;
                // read taxExchange.date
                stringValueNine = ((dirtyFlags & 0x809L) != 0 && taxItem != null) ? taxItem.getDate() : null;
                // read taxExchange.love
                stringValueTwo = ((dirtyFlags & 0x841L) != 0 && taxItem != null) ? taxItem.getLove() : null;
                // read taxExchange.all
                stringValueSeven = ((dirtyFlags & 0x821L) != 0 && taxItem != null) ? taxItem.getAll() : null;
                // read taxExchange.health
                stringValueOne = ((dirtyFlags & 0x811L) != 0 && taxItem != null) ? taxItem.getHealth() : null;
        }
        // 0x802 is the full-refresh bit plus the listener bit; the same listener, possibly null,
        // goes to all twenty-one clickable views.
        if ((dirtyFlags & 0x802L) != 0) {

            this.amountOne.setOnClickListener(clickListener);
            this.amountTwo.setOnClickListener(clickListener);
            this.amountThree.setOnClickListener(clickListener);
            this.iconImage.setOnClickListener(clickListener);
            this.nameOne.setOnClickListener(clickListener);
            this.nameTwo.setOnClickListener(clickListener);
            this.nameThree.setOnClickListener(clickListener);
            this.labelOne.setOnClickListener(clickListener);
            this.labelTwo.setOnClickListener(clickListener);
            this.labelThree.setOnClickListener(clickListener);
            this.labelFour.setOnClickListener(clickListener);
            this.labelFive.setOnClickListener(clickListener);
            this.labelSix.setOnClickListener(clickListener);
            this.labelSeven.setOnClickListener(clickListener);
            this.labelEight.setOnClickListener(clickListener);
            this.labelNine.setOnClickListener(clickListener);
            this.labelTen.setOnClickListener(clickListener);
            this.labelEleven.setOnClickListener(clickListener);
            this.labelTwelve.setOnClickListener(clickListener);
            this.labelThirteen.setOnClickListener(clickListener);
            this.labelFourteen.setOnClickListener(clickListener);
        }
        // Writes the title into valueFour; each text update below reuses the mask that guarded its
        // getter above.
        if ((dirtyFlags & 0x805L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueFour, stringValueFour);
        }
        // 0x809 = 0x800 + 0x8 + 0x1, so the date goes into valueFive.
        if ((dirtyFlags & 0x809L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueFive, stringValueNine);
        }
        // 0x881 selects career, shown in amountTwo.
        if ((dirtyFlags & 0x881L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.amountTwo, stringValueFive);
        }
        // 0x821 selects the all value, shown in valueSix.
        if ((dirtyFlags & 0x821L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueSix, stringValueSeven);
        }
        // 0xc01 = 0x800 + 0x400 + 0x1 selects finance, shown in amountThree.
        if ((dirtyFlags & 0xc01L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.amountThree, stringValueThree);
        }
        // 0x811 selects health, shown in amountOne.
        if ((dirtyFlags & 0x811L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.amountOne, stringValueOne);
        }
        // 0x841 selects love, shown in valueSeven.
        if ((dirtyFlags & 0x841L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueSeven, stringValueTwo);
        }
        // 0x901 selects work, shown in valueEight.
        if ((dirtyFlags & 0x901L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueEight, stringValueEight);
        }
        // 0xa01 = 0x800 + 0x200 + 0x1 selects money, shown in valueNine.
        if ((dirtyFlags & 0xa01L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueNine, stringValueSix);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): taxExchange
        flag 1 (0x2L): clickListener
        flag 2 (0x4L): taxExchange.title
        flag 3 (0x8L): taxExchange.date
        flag 4 (0x10L): taxExchange.health
        flag 5 (0x20L): taxExchange.all
        flag 6 (0x40L): taxExchange.love
        flag 7 (0x80L): taxExchange.career
        flag 8 (0x100L): taxExchange.work
        flag 9 (0x200L): taxExchange.money
        flag 10 (0x400L): taxExchange.finance
        flag 11 (0x800L): null
    flag mapping end*/
}
