/*
 * A vertical LinearLayout that always shows the s view built in the constructor at the top. When
 * flag c is true it also shows the stored list of y views below it. a(Context) fetches the y items
 * and wires their clicks to the CatalogActivity. a() flips c and redraws with the list it already
 * holds, so the list can be hidden and shown without fetching again.
 */
package com.flurry.android;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class w extends LinearLayout
{

    public w(CatalogActivity catalogactivity, Context context)
    {
        super(context);
        b = new ArrayList();
        c = true;
        d = catalogactivity;
        // 1 is LinearLayout.VERTICAL and 48 is Gravity.TOP.
        setOrientation(1);
        setGravity(48);
        a = new s(catalogactivity, context);
        a.setId(10002);
        a.setOnClickListener(catalogactivity);
        // c starts true, so the fetched items are shown at once.
        a(a(context), c);
    }

    private void a(List list, boolean flag)
    {
        removeAllViews();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each child spans the full width at its
        // own height.
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-1, -2);
        layoutparams.setMargins(0, 0, 0, 0);
        addView(a, layoutparams);
        // A null list keeps the stored items, which is how the toggle in a() redraws without
        // replacing them.
        if(list != null)
        {
            b.clear();
            b.addAll(list);
        }
        if(flag)
        {
            y view;
            f data;
            // The update clause runs after the body, so each view is added first and then passed
            // the f built for it.
            for(Iterator iterator = b.iterator(); iterator.hasNext(); view.a().a(data))
            {
                view = (y)iterator.next();
                addView(view, layoutparams);
                data = new f((byte)3, CatalogActivity.access$1800(d));
            }

        }
        refreshDrawableState();
    }

    final List a(Context context)
    {
        ArrayList arraylist = new ArrayList();
        for(int i = 1; i <= 3; i++)
            arraylist.add((new StringBuilder("Flurry_Canvas_Hook_")).append(i).toString());

        v entry;
        List list;
        Long entryValue;
        CatalogActivity catalogactivity;
        Iterator iterator;
        // Either link being null leaves entryValue null rather than throwing.
        if(d.f == null)
            entry = null;
        else
            entry = d.f.b;
        if(entry == null)
            entryValue = null;
        else
            entryValue = Long.valueOf(entry.a);
        list = d.e.a(context, arraylist, entryValue, 1, true);
        catalogactivity = d;
        iterator = list.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            y item = (y)iterator.next();
            item.setOnClickListener(catalogactivity);
        } while(true);
        return list;
    }

    final List b()
    {
        return b;
    }

    final void a(List list)
    {
        a(list, c);
    }

    final void a()
    {
        // The flag is flipped before the redraw, so one call hides a visible list and the next
        // shows it again.
        c = !c;
        a(null, c);
    }

    private CatalogActivity d;
    private View a;
    private List b;
    private boolean c;
}
