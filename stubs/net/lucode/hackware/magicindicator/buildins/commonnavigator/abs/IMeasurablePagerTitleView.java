// Stand-in for MagicIndicator's IMeasurablePagerTitleView (net.lucode.hackware.magicindicator
// .buildins.commonnavigator.abs): a title that tells where its content lies inside it, for
// indicators as wide as the text.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
