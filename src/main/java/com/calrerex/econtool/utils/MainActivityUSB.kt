/*
 * Subclasses MainActivity with no changes, giving an identical activity under a separate class
 * name.
 */
package com.calrerex.econtool.utils

import com.calrerex.econtool.MainActivity

class MainActivityUSB : MainActivity()
