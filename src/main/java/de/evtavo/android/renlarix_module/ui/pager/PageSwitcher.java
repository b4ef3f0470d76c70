/*
 * Forwards a page choice to a Target, highlighting the page before showing it, with the page
 * number passed through unchanged.
 */
package de.evtavo.android.renlarix_module.ui.pager;

public class PageSwitcher {

    public interface Target {

        public void highlightPage(int page);

        public void showPage(int page);

    }

    private Target target;

    public PageSwitcher(Target target) {
        this.target = target;
    }


    public void select(int page) {
        target.highlightPage(page);
        target.showPage(page);
    }

}
