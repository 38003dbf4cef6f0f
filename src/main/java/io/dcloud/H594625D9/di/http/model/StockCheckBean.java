/*
 * Nests a stock check three deep: a code with a list of drugs, each drug with its names and
 * standard and a list of per-warehouse entries holding warehouseName and quantity; no constructor
 * or setter assigns any field here, so lists stay null and quantities 0 unless filled from outside
 * the class.
 */
package io.dcloud.H594625D9.di.http.model;

import java.util.List;

public class StockCheckBean {
    private String code;
    private List<DrugStocksBean> drugStocks;

    public String getCode() {
        return code;
    }

    public List<DrugStocksBean> getDrugStocks() {
        return drugStocks;
    }

    /**
     * The bean sums nothing: a caller wanting a drug's total adds quantity over getStocks(), so
     * entries of 3 and 5 give 8.
     */
    public static class DrugStocksBean {
        private String drugCommonName;
        private String drugName;
        private String drugStandard;
        private List<StocksBean> stocks;

        public String getDrugCommonName() {
            return drugCommonName;
        }

        public String getDrugName() {
            return drugName;
        }

        public String getDrugStandard() {
            return drugStandard;
        }

        public List<StocksBean> getStocks() {
            return stocks;
        }

        public static class StocksBean {
            private String warehouseName;
            private int quantity;

            public String getWarehouseName() {
                return warehouseName;
            }

            /**
             * An int, so a missing quantity reads as 0, the same as a warehouse with no stock.
             */
            public int getQuantity() {
                return quantity;
            }
        }
    }
}
