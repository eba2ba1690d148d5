// Device stand-in: the part of the device's Google Play services that gives the map's markers their pictures,
// which the Maps SDK asks Play services for and which Robolectric's device doesn't have. Here a marker's picture
// is the drawable resource it names. Tests that open the near-by map run with it as a Robolectric shadow.
package host;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BitmapDescriptorFactory.class)
public class PlayServicesMarkers {

    @Implementation
    protected static BitmapDescriptor fromResource(int id) {
        return new BitmapDescriptor(ObjectWrapper.wrap(id));
    }
}
