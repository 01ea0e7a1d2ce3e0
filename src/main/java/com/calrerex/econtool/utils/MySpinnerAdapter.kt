package com.calrerex.econtool.utils

import android.content.Context
import android.widget.ArrayAdapter

// Spinner adapter of CurrentCWGWidgetSettings: one icon character per row, shown in the
// given item layout (its root is the TextView).
class MySpinnerAdapter(context: Context, resource: Int, objects: List<String>) :
    ArrayAdapter<String>(context, resource, objects)
