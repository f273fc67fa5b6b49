package inno.browser.bean.link;

import java.util.List;

/**
 * The VIP parse links read from raw evd_vip.
 */
public class LinkGroup {
    public String title;
    public String subtitle;
    public List<LinkItem> links;
}
