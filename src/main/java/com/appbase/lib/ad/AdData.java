package com.appbase.lib.ad;

import java.io.Serializable;

/**
 * An ad slot in a list of content; WallPaperRes carries one for its ad items.
 */
public class AdData implements Serializable {
}
