// Front for an outside image loader's request options: Glide's RequestOptions.
package imageoptions;

import com.bumptech.glide.request.RequestOptions;

public class ImageOptions extends RequestOptions {
}
