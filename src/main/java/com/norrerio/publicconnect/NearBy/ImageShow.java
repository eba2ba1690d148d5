package com.norrerio.publicconnect.NearBy;

import com.norrerio.publicconnect.ImageShow_Buzz;

// The offer, shop and complaint pictures: the same String[] "img" and "pos" pager as the buzz pictures.
public class ImageShow extends ImageShow_Buzz {
}
