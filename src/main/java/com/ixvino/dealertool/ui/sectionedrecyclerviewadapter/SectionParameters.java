package com.ixvino.dealertool.ui.sectionedrecyclerviewadapter;

/**
 * Immutable set of layout resource ids for one section; it can only be made through Builder.
 */
public class SectionParameters {

    /**
     * The boxed Integer ids stay null when their setter was never called, so null means that
     * layout was not given.
     */
    public final Integer headerResourceId;
    public final Integer footerResourceId;
    /**
     * A primitive, so it always has a value; the Builder constructor requires it.
     */
    public final int itemResourceId;
    public final Integer loadingResourceId;
    public final Integer failedResourceId;
    public final Integer emptyResourceId;

    /**
     * Copies every value at build time, so later Builder calls do not change an object already
     * built.
     */
    private SectionParameters(Builder builder) {
        headerResourceId = builder.headerResourceId;
        footerResourceId = builder.footerResourceId;
        itemResourceId = builder.itemResourceId;
        loadingResourceId = builder.loadingResourceId;
        failedResourceId = builder.failedResourceId;
        emptyResourceId = builder.emptyResourceId;
    }

    /**
     * The Builder Class for {@link SectionParameters}. There is one mandatory parameter,
     * which is passed to the Constructor for the Builder; the rest are optional.
     *
     */
    public static class Builder {
        private Integer headerResourceId; // Optional section header resource Id.
        private Integer footerResourceId; // Optional section footer resource Id.
        private final int itemResourceId; // The section item Layout resource Id.
        private Integer loadingResourceId; // Optional loading state resource Id.
        private Integer failedResourceId; // Optional failed loading state resource Id.
        private Integer emptyResourceId; // Optional empty content state resource Id.

        /**
         * Constructs a new Builder.
         *
         * @param itemResourceId of the section item Layout resource.
         */
        public Builder(int itemResourceId) {
            // The id is stored as given; it is not checked here.
            this.itemResourceId = itemResourceId;
        }

        /**
         * Sets the header resource id and returns a reference to this Builder
         * so that the methods can be chained together.
         *
         * @param headerResourceId the header resource id to set
         * @return a reference to this Builder
         */
        public Builder headerResourceId(int headerResourceId) {
            // The int is boxed, so once set this id is never null.
            this.headerResourceId = headerResourceId;
            return this;
        }

        /**
         * Sets the footer resource id and returns a reference to this Builder
         * so that the methods can be chained together.
         *
         * @param footerResourceId the footer resource id to set
         * @return a reference to this Builder
         */
        public Builder footerResourceId(int footerResourceId) {
            this.footerResourceId = footerResourceId;
            return this;
        }

        /**
         * Sets the loading resource id and returns a reference to this Builder
         * so that the methods can be chained together.
         *
         * @param loadingResourceId the loading resource id to set
         * @return a reference to this Builder
         */
        public Builder loadingResourceId(int loadingResourceId) {
            this.loadingResourceId = loadingResourceId;
            return this;
        }

        /**
         * Sets the failed resource id and returns a reference to this Builder
         * so that the methods can be chained together.
         *
         * @param failedResourceId the failed resource id to set
         * @return a reference to this Builder
         */
        public Builder failedResourceId(int failedResourceId) {
            this.failedResourceId = failedResourceId;
            return this;
        }

        /**
         * Sets the empty resource id and returns a reference to this Builder
         * so that the methods can be chained together.
         *
         * @param emptyResourceId the empty resource id to set
         * @return a reference to this Builder
         */
        public Builder emptyResourceId(int emptyResourceId) {
            this.emptyResourceId = emptyResourceId;
            return this;
        }

        /**
         * Build a new {@link SectionParameters} object and return it.
         *
         * @return a {@link SectionParameters} object.
         */
        public SectionParameters build() {
            // Each call returns a new object with the Builder's current values, so one Builder can
            // make several objects.
            return new SectionParameters(this);
        }

    }
}
