/*
 * An ArrayList holding one letter's group of books, plus a fragment reference.
 */
package cn.velvinor.ui.member;

import java.util.ArrayList;

class LetterBookList extends ArrayList {

    final MemberShelfFragment fragment;

    LetterBookList(final MemberShelfFragment fragment) {
        this.fragment = fragment;
    }
}
