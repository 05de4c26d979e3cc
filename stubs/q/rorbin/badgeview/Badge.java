// Stand-in for q.rorbin.badgeview.Badge (BadgeView library, not served by any registry):
// only the members the project calls.
package q.rorbin.badgeview;

public interface Badge {

    Badge setBadgeNumber(int number);

    Badge setExactMode(boolean exact);

    void hide(boolean animate);
}
