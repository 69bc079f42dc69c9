/*
 * Process-wide LevelHolder whose level GestureMask.applyGestures sets.
 */
package com.mm.beauty.beautyparams

import com.mm.beauty.level.LevelHolder

object DefaultLevelHolder: LevelHolder()
