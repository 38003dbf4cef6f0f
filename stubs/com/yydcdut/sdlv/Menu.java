// Stand-in for SlideAndDragListView's Menu (com.yydcdut.sdlv, not served): the buttons a row shows when slid
// sideways. The app gives its menu no buttons, so rows have nothing to slide open.
package com.yydcdut.sdlv;

public class Menu {

    public Menu(boolean slideOver) {
    }
}
