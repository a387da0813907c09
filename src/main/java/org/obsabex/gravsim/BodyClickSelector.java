package org.obsabex.gravsim;

    /**
     * Selects the given body when its GBodyView is clicked.
     */
    class BodyClickSelector implements GBodyView.BodyClickedListener {
        /**
         * Body selected on click; the flag is only set to true here and never cleared.
         */
        final GBody body;

        BodyClickSelector(GBody body) {
            this.body = body;
        }

        @Override
        public void onClicked() {
            body.setSelected(true);
        }

    }
