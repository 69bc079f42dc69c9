/*
 * Marker type for the owner passed to loadMask; it declares no members.
 */
package com.mm.beauty.sticker

interface StickerOwner
