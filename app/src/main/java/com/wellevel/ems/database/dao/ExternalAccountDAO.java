/*
 * Adapts Android Account objects to the externalAccount entity queries. The concrete methods
 * convert between Account and ExternalAccountEntity by name and type, then delegate to abstract
 * queries that a subclass supplies.
 */
package com.wellevel.ems.database.dao;

import android.accounts.Account;

import com.wellevel.ems.database.entity.ExternalAccountEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class ExternalAccountDAO implements AbstractDAO<ExternalAccountEntity> {
    public boolean isExists(Account account) {
        return selectCount(account.name, account.type) > 0;
    }

    /**
     * Builds a fresh Account for each row, so the signedIn flag of each entity is not carried into
     * the result.
     */
    public List<Account> selectAccountsByType(String accountType) {
        List<Account> accountList = new ArrayList<>();
        List<ExternalAccountEntity> entityList = selectExternalAccountsByType(accountType);

        for (ExternalAccountEntity item : entityList) {
            accountList.add(new Account(item.getName(), item.getType()));
        }

        return accountList;
    }

    /**
     * Passes type first and name second, matching the two-argument abstract delete; swapping them
     * would compare each value against the wrong column.
     */
    public int delete(Account account) {
        return delete(account.type, account.name);
    }

    /**
     * @param accountType 제외할 accountType
     * @param accountNames 제외할 accountName 리스트
     */
    public abstract int deleteWithout(String accountType, String... accountNames);

    public abstract int selectCount(String accountName, String accountType);

    public abstract List<ExternalAccountEntity> selectExternalAccountsByType(String accountType);

    public abstract int delete(String accountType, String accountName);
    /**
     * In the shown implementation this removes rows with the given name whatever their type.
     */
    public abstract int delete(String accountName);
}
