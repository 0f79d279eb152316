/*
 * Describes one HTTP call for RestClient: a URL and an optional body made of content and a media
 * type, both set through Builder. RestClient reads the package-visible fields.
 */
package ru.pelraro.mrgservice.internal.api;

public final class HttpRequest {
    final String url;
    final Body body;

    private HttpRequest(Builder builder) {
        url = builder.url;
        body = builder.body;
    }

    public static final class Body {
        final MediaType mediaType;
        final String content;

        private Body(MediaType mediaType, String content) {
            this.mediaType = mediaType;
            this.content = content;
        }

        public static Body create(MediaType mediaType, String content) {
            return new Body(mediaType, content);
        }
    }

    public static final class Builder {
        private String url;
        private Body body;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * The only way to set a body; without one, RestClient sends no content and keeps the
         * connection's default GET method.
         */
        public Builder post(Body body) {
            this.body = body;
            return this;
        }

        /**
         * The fields are copied here, so later builder calls do not change a built request.
         */
        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
