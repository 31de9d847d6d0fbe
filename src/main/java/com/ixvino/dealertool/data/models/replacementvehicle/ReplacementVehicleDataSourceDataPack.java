/*
 * Builds option lists for the replacement-vehicle form from a raw DataPack. Year and price options
 * are generated from the min/max children of the yearRange and priceRange nodes, while credit
 * score, time frame and make options are copied from the children of their matching node. Each
 * method returns a fresh list that is empty when the wrapped pack is null or the node is missing.
 * Every lookup matches dRef case-insensitively and takes the first match.
 */
package com.ixvino.dealertool.data.models.replacementvehicle;

import com.ixvino.dealertool.data.models.review.DataPack;
import com.ixvino.dealertool.data.models.review.DataPackNode;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ReplacementVehicleDataSourceDataPack {

    private DataPack dataPack;

    public ReplacementVehicleDataSourceDataPack(DataPack dataPack) {
        this.dataPack = dataPack;
    }

    /**
     * Generates one option per year from min to max inclusive, then appends " or older" to the
     * first option's text; for example, min "2015" and max "2018" give "2015 or older", 2016,
     * 2017, 2018. The list is empty when min > max, and non-numeric text throws
     * NumberFormatException.
     */
    public List<DataPackNode> buildYearRanges() {

        List<DataPackNode> options = new ArrayList<DataPackNode>();

        // see if we have YearRange in our DataPack
        if (this.dataPack == null) return options;

        Collection<DataPackNode> results = Collections2.filter(this.dataPack.getNodes(), node -> node.getdRef() != null && node.getdRef().equalsIgnoreCase("yearRange"));

        if (results.size() > 0) {
            DataPackNode node = results.iterator().next();

            Collection<DataPackNode> minResults = Collections2.filter(node.getChildren(), n -> n.getdRef() != null && n.getdRef().equalsIgnoreCase("yearRange/min"));
            DataPackNode minNode = null;
            if (minResults.size() > 0) {
                minNode = minResults.iterator().next();
            }

            Collection<DataPackNode> maxResults = Collections2.filter(node.getChildren(), n -> n.getdRef() != null && n.getdRef().equalsIgnoreCase("yearRange/max"));
            DataPackNode maxNode = null;
            if (maxResults.size() > 0) {
                maxNode = maxResults.iterator().next();
            }

            if (minNode != null && maxNode != null) {

                String minValue = minNode.getText();
                String maxValue = maxNode.getText();

                // A min or max node with no text yields an empty list and not a partial range.
                if (minValue == null || maxValue == null) return options;

                int minYear = Integer.valueOf(minValue);
                int maxYear = Integer.valueOf(maxValue);

                for (int i = minYear; i <= maxYear; i++) {
                    DataPackNode opt = new DataPackNode(String.valueOf(i), String.valueOf(i), null);
                    options.add(opt);
                }

                if (options.size() > 0) {
                    options.get(0).setText(options.get(0).getText() + " or older");
                }
            }
        }

        return options;
    }

    /**
     * Once a priceRange node exists, "Any Price" always comes first, and it is the only entry when
     * min or max is missing. Otherwise: 1000 to 24000 in steps of 1000 (only if min < 1000), then
     * 25000 to 100000 in steps of 5000, then 500000, then the max text as it stands. For example,
     * min "500" gives 1 + 24 + 16 + 1 + 1 = 43 entries.
     */
    public List<DataPackNode> buildPriceRanges() {

        List<DataPackNode> priceRanges = new ArrayList<DataPackNode>();

        // see if we have PriceRange in our DataPack
        if (this.dataPack == null) return priceRanges;

        Collection<DataPackNode> results = Collections2.filter(this.dataPack.getNodes(), new Predicate<DataPackNode>() {
            @Override
            public boolean apply(DataPackNode node) {
                return node.getdRef() != null && node.getdRef().equalsIgnoreCase("priceRange");
            }
        });

        if (results.size() > 0) {
            DataPackNode node = results.iterator().next();

            Collection<DataPackNode> minResults = Collections2.filter(node.getChildren(), new Predicate<DataPackNode>() {
                @Override
                public boolean apply(DataPackNode node) {
                    return node.getdRef() != null && node.getdRef().equalsIgnoreCase("priceRange/min");
                }
            });

            DataPackNode minNode = null;
            if (minResults.size() > 0) {
                minNode = minResults.iterator().next();
            }

            Collection<DataPackNode> maxResults = Collections2.filter(node.getChildren(), new Predicate<DataPackNode>() {
                @Override
                public boolean apply(DataPackNode node) {
                    return node.getdRef() != null && node.getdRef().equalsIgnoreCase("priceRange/max");
                }
            });

            DataPackNode maxNode = null;
            if (maxResults.size() > 0) {
                maxNode = maxResults.iterator().next();
            }

            priceRanges.add(new DataPackNode("Any Price", "Any Price", null));

            if (minNode != null && maxNode != null) {
                String minValue = minNode.getText();
                String maxValue = maxNode.getText();

                if (minValue == null || maxValue == null) return priceRanges;

                // Min is used only to decide whether the low band is added; max is never parsed,
                // so it is not checked against the other values and may repeat one of them, such
                // as 500000.
                int minPrice = Integer.valueOf(minValue);

                // 1,000 to 24,000 by 1000
                if (minPrice < 1000) {
                    for (int i = 1; i <= 24; i++) {
                        int priceValue = i * 1000;
                        DataPackNode opt = new DataPackNode(String.valueOf(priceValue), String.valueOf(priceValue), null);
                        priceRanges.add(opt);
                    }
                }

                // 25,000 to 100,000 by 5000
                for (int i = 5; i <= 20; i++) {
                    int priceValue = i * 5000;
                    DataPackNode opt = new DataPackNode(String.valueOf(priceValue), String.valueOf(priceValue), null);
                    priceRanges.add(opt);
                }

                // 500,000
                priceRanges.add(new DataPackNode(String.valueOf(500000), String.valueOf(500000), null));

                // maxPrice
                priceRanges.add(new DataPackNode(maxValue, maxValue, null));
            }
        }

        return priceRanges;
    }

    /**
     * Copies the children of the first creditScore node; checkForAndGenerateDefaultValues takes
     * the first of them as the default.
     */
    public List<DataPackNode> creditScores() {
        List<DataPackNode> results = new ArrayList<DataPackNode>();

        if (this.dataPack == null) return results;

        Collection<DataPackNode> creditResults = Collections2.filter(this.dataPack.getNodes(), new Predicate<DataPackNode>() {
            @Override
            public boolean apply(DataPackNode node) {
                return node.getdRef() != null && node.getdRef().equalsIgnoreCase("creditScore");
            }
        });

        if (creditResults.size() > 0) {
            results.addAll(creditResults.iterator().next().getChildren());
        }

        return results;
    }

    /**
     * Copies the children of the first timeFrame node; the first of them becomes the default
     * TimeFrame answer.
     */
    public List<DataPackNode> timeFrames() {
        List<DataPackNode> results = new ArrayList<DataPackNode>();

        if (this.dataPack == null) return results;

        Collection<DataPackNode> timeResults = Collections2.filter(this.dataPack.getNodes(), new Predicate<DataPackNode>() {
            @Override
            public boolean apply(DataPackNode node) {
                return node.getdRef() != null && node.getdRef().equalsIgnoreCase("timeFrame");
            }
        });
        if (timeResults.size() > 0) {
            results.addAll(timeResults.iterator().next().getChildren());
        }

        return results;
    }

    /**
     * Copies the children of the first "mm" node; each child is a make whose own children are the
     * models that makeAndModel searches.
     */
    public List<DataPackNode> makesAndModels() {
        List<DataPackNode> results = new ArrayList<DataPackNode>();
        if (this.dataPack == null) return results;

        Collection<DataPackNode> makesAndModelsResults = Collections2.filter(this.dataPack.getNodes(), new Predicate<DataPackNode>() {
            @Override
            public boolean apply(DataPackNode node) {
                return node.getdRef() != null && node.getdRef().equalsIgnoreCase("mm");
            }
        });

        if (makesAndModelsResults.size() > 0) {
            results.addAll(makesAndModelsResults.iterator().next().getChildren());
        }

        return results;
    }
}
