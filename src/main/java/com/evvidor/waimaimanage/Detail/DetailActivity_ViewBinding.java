/*
 * Connects the views of a DetailActivity to that activity's fields and later disconnects them. The
 * constructor looks up each view id under a source view, checks its type and writes it into the
 * matching field of the target. unbind clears those same fields and drops the target. The target
 * reference is the only state: construction sets it and the first unbind clears it, so a binding
 * can be unbound only once.
 */
package com.evvidor.waimaimanage.Detail;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvidor.waimaimanage.R;

public class DetailActivity_ViewBinding implements Unbinder
{
    /**
     * This is non-null from construction until unbind; unbind uses a null here to detect a second
     * call.
     */
    private DetailActivity target;

    @UiThread
    public DetailActivity_ViewBinding(DetailActivity target)
    {
        // The window's decor view is the search root, so this must run after the activity's
        // content view is set, or the required lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DetailActivity_ViewBinding(DetailActivity target, View source)
    {
        // The target is stored before the lookups so that unbind can later reach the same
        // activity's fields.
        this.target = target;

        // Every lookup is required: findRequiredViewAsType throws, naming the field through the
        // quoted description, when the id is absent or the view is not of the given class. A
        // layout change that drops or retypes any of these ids therefore breaks construction.
        target.detail_TogoId = Utils.findRequiredViewAsType(source, R.id.detail_TogoId, "field 'detail_TogoId'", TextView.class);
        target.detail_TogoTypeName = Utils.findRequiredViewAsType(source, R.id.detail_TogoTypeName, "field 'detail_TogoTypeName'", TextView.class);
        target.detail_DeliveryState = Utils.findRequiredViewAsType(source, R.id.detail_DeliveryState, "field 'detail_DeliveryState'", TextView.class);
        target.detail_Address = Utils.findRequiredViewAsType(source, R.id.detail_Address, "field 'detail_Address'", TextView.class);
        target.detail_Member = Utils.findRequiredViewAsType(source, R.id.detail_Member, "field 'detail_Member'", TextView.class);
        target.detail_ShowTime = Utils.findRequiredViewAsType(source, R.id.detail_ShowTime, "field 'detail_ShowTime'", TextView.class);
        target.detail_food_list = Utils.findRequiredViewAsType(source, R.id.detail_food_list, "field 'detail_food_list'", ListView.class);
        target.detail_confirm = Utils.findRequiredViewAsType(source, R.id.detail_confirm, "field 'detail_confirm'", Button.class);
        target.detail_OutTime = Utils.findRequiredViewAsType(source, R.id.detail_OutTime, "field 'detail_OutTime'", TextView.class);
        target.detail_BackTime = Utils.findRequiredViewAsType(source, R.id.detail_BackTime, "field 'detail_BackTime'", TextView.class);
        target.detail_Subtotal = Utils.findRequiredViewAsType(source, R.id.detail_Subtotal, "field 'detail_Subtotal'", TextView.class);
        target.detail_ReceiveIntegral = Utils.findRequiredViewAsType(source, R.id.detail_ReceiveIntegral, "field 'detail_ReceiveIntegral'", TextView.class);
        target.detail_OutRange = Utils.findRequiredViewAsType(source, R.id.detail_OutRange, "field 'detail_OutRange'", TextView.class);
        target.detail_Call = Utils.findRequiredViewAsType(source, R.id.detail_Call, "field 'detail_Call'", TextView.class);
        target.detail_Time = Utils.findRequiredViewAsType(source, R.id.detail_Time, "field 'detail_Time'", LinearLayout.class);
        target.item3 = Utils.findRequiredViewAsType(source, R.id.item3, "field 'item3'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        DetailActivity target = this.target;
        // this.target is cleared before the fields, so a second unbind throws instead of running
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field bound in the constructor drops the activity's references to the
        // views; after this, DetailActivity code reading these fields gets null.
        target.detail_TogoId = null;
        target.detail_TogoTypeName = null;
        target.detail_DeliveryState = null;
        target.detail_Address = null;
        target.detail_Member = null;
        target.detail_ShowTime = null;
        target.detail_food_list = null;
        target.detail_confirm = null;
        target.detail_OutTime = null;
        target.detail_BackTime = null;
        target.detail_Subtotal = null;
        target.detail_ReceiveIntegral = null;
        target.detail_OutRange = null;
        target.detail_Call = null;
        target.detail_Time = null;
        target.item3 = null;
    }
}
