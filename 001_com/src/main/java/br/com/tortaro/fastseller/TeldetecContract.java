/*
 * Defines the fixed contract shared with the provider at AUTHORITY: intent action strings, intent
 * extra keys, column names with their integer codes, and content URIs built by joining SCHEME,
 * AUTHORITY and a table path. Most tables pair a columns interface, which holds column names and
 * value codes, with a final class that implements it and adds its path, a CONTENT_URI for the
 * whole collection and a CONTENT_ID_URI_BASE ending in a slash for single rows. Those classes
 * route id parsing through the private extractId helper, passing the segment index of the id,
 * which is 1 in every class here. Every columns interface descends from
 * android.provider.BaseColumns, so each also inherits _ID ("_id") and _COUNT ("_count"). The URIs
 * are built once, when each nested class is initialised, and all values are constants that
 * senders, receivers and the provider must match exactly.
 */
package br.com.tortaro.fastseller;

import android.net.Uri;

import java.util.List;

/**
 * Contrato de classes e interfaces do fornecedor de conteúdo Teldetec.
 *
 */
final public class TeldetecContract {

    /**
     * Nome de autoridade do fornecedor de conteúdo do Teldetec<br>
     * Ex.: "br.com.teldetec.provider"
     */
    public static final String AUTHORITY = "br.com.teldetec.provider";

    /**
     * Ação de login do usuário local.
     */
    public static final String ACTION_LOGIN = "br.com.teldetec.action.LOGIN";

    /**
     * Ação de logout do usuário local.
     */
    public static final String ACTION_LOGOUT = "br.com.teldetec.action.LOGOUT";

    /**
     * Ação de aceite de lista.
     */
    public static final String ACTION_LIST_ACCEPTANCE = "br.com.teldetec.action.LIST_ACCEPTANCE";

    /**
     * Ação de recebimento de uma nova lista.
     */
    public static final String ACTION_LIST_RECEIVED = "br.com.teldetec.action.LIST_RECEIVED";

    /**
     * Ação transmitida quando a validade de lista vence.
     */
    public static final String ACTION_LIST_EXPIRED = "br.com.teldetec.action.LIST_EXPIRED";

    /**
     * Identificação de adição de cliente por intent
     */
    public static final String ACTION_ADD_CLIENT = "br.com.teldetec.action.ADD_CLIENT";
    /**
     * Action value under the same "br.com.teldetec.action." prefix as the others; intent filters
     * compare actions as whole strings, so any change here must be made on the sending and
     * receiving sides together.
     */
    public static final String ACTION_VERIFY_STOCK = "br.com.teldetec.action.VERIFY_STOCK";
    /**
     * Distinct action from ACTION_VERIFY_STOCK; because actions match only as complete strings, a
     * filter for one never fires for the other even though one value contains the other's suffix.
     */
    public static final String ACTION_RECEIVER_VERIFY_STOCK = "br.com.teldetec.action.RECEIVER_VERIFY_STOCK";

    /**
     * Ação de sincronização expedida.
     */
    public static final String ACTION_EXPEDITED_SYNC = "br.com.teldetec.action.EXPEDITED_SYNC";

    /**
     * Esquema usado nas URIs.<br/>
     * Ex.:<br/>
     * Provedor de lista de usuários:<br/>
     * 'content://auhority.of.app/contacts'
     */
    private static final String SCHEME = "content://";

    /**
     * Interface base para acesso ao Teldetec por Intents de api externa
     */
    public static class AddByIntent {
        /**
         * Id do contato do client que virá no intent
         */
        public static final String ARG_CONTACT_ID = "contact_id";

        /**
         * Nome do contato do client que virá no intent
         */
        public static final String ARG_CONTACT_NAME = "contact_name";

        /**
         * E-mail do contato do client que virá no intent
         */
        public static final String ARG_CONTACT_EMAIL = "contact_email";

        /**
         * Ids de lojas a ter como proprietário do cliente
         */
        public static final String ARG_STORE_IDS = "store_ids";
        /**
         * The extra keys from here on have no Javadoc; they are plain Bundle keys, so each must
         * stay unique among the keys placed in one intent, and readers must use the same constant
         * the sender used.
         */
        public static final String ARG_ERROR_STORE_IDS = "error_store_ids";
        /**
         * Same value, "error_message", as VerifyStockByIntent.ARG_ERROR_MESSAGE, so both classes'
         * constants read and write one and the same extra.
         */
        public static final String ARG_ERROR_MESSAGE = "error_message";
        public static final String ARG_SUCCESSFUL_STORE_IDS = "successful_store_ids";
        /**
         * Differs from ARG_STORE_IDS only by the final "s"; a Bundle lookup with the wrong key
         * finds nothing and returns null or the default instead of failing, so mix-ups show up
         * only as missing data.
         */
        public static final String ARG_STORE_ID = "store_id";
    }

    /**
     * Groups the extra keys for stock verification intents; nothing in this class ties them to an
     * action, so the action used with them is decided by the code that builds or reads the intent.
     */
    public static class VerifyStockByIntent {
        public static final String ARG_LIST_ID = "list_id";
        public static final String ARG_ERROR_MESSAGE = "error_message";
        public static final String ARG_HAS_STOCK =  "has_stock";
        public static final String ARG_UNAVAILABLE_STOCK_ITEMS = "unavailable_stock_items";
        /**
         * Spelled "itens" in both the constant name and its value, unlike "items" in
         * ARG_UNAVAILABLE_STOCK_ITEMS; only the value string matters at runtime, and it has to be
         * identical on both sides of the intent.
         */
        public static final String ARG_AVAILABLE_STOCK_ITENS = "available_stock_itens";
        public static final String ARG_SUCCESS_MESSAGE = "success_message";
    }

    /**
     * Private constructor with the final class modifier: the class only carries constants, nested
     * types and static helpers, so it is neither instantiated nor extended.
     */
    private TeldetecContract() {
    }

    private static long extractId(Uri uri, int idPathPosition) {
        // Verifica se a Uri é formatada corretamente
        final List<String> segments = uri.getPathSegments();
        // A null list is reported as IllegalArgumentException with the whole URI in the message,
        // the same exception type used for a bad id below, so callers can handle one type.
        if (segments == null) {
            throw new IllegalArgumentException("Invalid URI " + uri);
        }

        // Obtem o identificador da Uri
        String id = segments.get(idPathPosition);
        // Long.parseLong accepts only decimal digits with an optional leading '+' or '-'; "12x",
        // an empty segment or a value beyond the long range all throw NumberFormatException.
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            // Rethrown as IllegalArgumentException naming the segment, e.g. Invalid ID "12x"; the
            // original NumberFormatException is not attached as the cause.
            throw new IllegalArgumentException("Invalid ID \"" + id + "\"");
        }
    }

    /**
     * Interface base para tabelas.
     */
    public interface BaseColumns extends android.provider.BaseColumns {

        /**
         * Timestamp column names shared by every columns interface that extends this one, so the
         * same key reads creation and modification time in any of those tables; the stored type is
         * not declared here.
         */
        public static final String CREATED_AT = "created_at";
        public static final String MODIFIED_AT = "modified_at";

        /**
         * Deleção lógica de registros.
         */
        public static final String DELETED = "deleted";

        /**
         * Status de sincronização:
         * 1 - Aceito
         * 2 - Pendente
         * 3 - Recusado
         */
        public static final String SYNC_STATUS = "sync_status";

        /**
         * Text column that sits beside SYNC_STATUS; SYNC_STATUS holds one of the SYNC_STATUS_
         * codes below.
         */
        public static final String SYNC_MESSAGE = "sync_message";

        /**
         * Status de sincronização:
         * 1 - Sincronizado
         * 2 - Pendente ou atualização offline pendente
         * 3 - Recusado
         */
        public static final int SYNC_STATUS_ACCEPTED = 1;
        /**
         * The three codes are 1, 2 and 3 in the order of the SYNC_STATUS comment above; code that
         * tests sync state should compare against these constants rather than literal numbers.
         */
        public static final int SYNC_STATUS_PENDING = 2;
        public static final int SYNC_STATUS_REJECTED = 3;
    }

    /**
     * Interface para estados/resultados de sincronização
     */
    public interface SyncStateColumns extends android.provider.BaseColumns {
        /**
         * Id da loja
         * Type: long
         */
        public static final String STORE_ID = "store_id";

        /**
         * Tipo de sincronização:
         * 1 - Usuário e dados gerais
         * 2 - Produtos
         * Type: int
         */
        public static final String KIND = "kind";

        /**
         * Resultado da última sincronização<br/>
         * Type: int
         */
        public static final String LAST_SYNC_RESULT = "last_sync_result";

        /**
         * Mensagem vinda da API de sincronização.
         */
        public static final String LAST_SYNC_MESSAGE = "last_sync_message";
        /**
         * Further sync state column names without a declared type; read them with the cursor
         * getter matching how the provider stores each one.
         */
        public static final String LAST_INTERACTION_WITH_STORE = "last_interaction_with_store";
        public static final String SYNCHRONIZED_AT = "synchronized_at";
        public static final String ENABLED = "enabled";

        /**
         * Record count columns kept as separate names for pending and rejected totals; they sit
         * beside LAST_SYNC_RESULT and LAST_SYNC_MESSAGE in the same row.
         */
        public static final String PENDING_RECORDS_COUNT = "pending_records_count";
        public static final String REJECTED_RECORDS_COUNT = "rejected_records_count";
        public static final String SYNC_UNTIL = "sync_until";

        /**
         * Codes for KIND, matching the 1 and 2 listed in its comment; they have the same numbers
         * as UserColumns.USER_KIND_ codes but belong to a different column and table.
         */
        public static final int SYNC_KIND_USER = 1;
        public static final int SYNC_KIND_PRODUCTS = 2;
    }

    /**
     * Interface para valores de dados do fornecedor de conteúdo.
     */
    public interface UserColumns extends BaseColumns {
        /**
         * Tipo do usuário: <br/>
         * 1 - Normal<br/>
         * 2 - Loja<br/>
         * Type: int
         */
        public static final String KIND = "kind";

        /**
         * Nome do usuário<br/>
         * Type: String
         */
        public static final String NAME = "name";

        /**
         * Nome legal do usuário<br/>
         * Type: String
         */
        public static final String LEGAL_NAME = "legal_name";

        /**
         * Documento de identidade do usuário<br/>
         * Type: String
         */
        public static final String IDENTITY_NUMBER = "identity_number";

        /**
         * E-mail do usuário<br/>
         * Type: String
         */
        public static final String EMAIL = "email";

        /**
         * URL do avatar grande do usuário
         * Type: String
         */
        public static final String AVATAR_URL = "avatar_url";

        /**
         * URL do avatar pequeno do usuário
         * Type: String
         */
        public static final String SMALL_AVATAR_URL = "small_avatar_url";

        /**
         * URL da capa do usuário
         * Type: String
         */
        public static final String COVER_URL = "cover_url";

        /**
         * Endereço (linha 1) do usuário
         * Type: String
         */
        public static final String ADDRESS_LINE_1 = "address_line_1";

        /**
         * Endereço (linha 2) do usuário
         * Type: String
         */
        public static final String ADDRESS_LINE_2 = "address_line_2";

        /**
         * Cidade do usuário
         * Type: String
         */
        public static final String CITY = "city";

        /**
         * Estado do usuário
         * Type: String
         */
        public static final String STATE = "state";

        /**
         * CEP do usuário
         * Type: String
         */
        public static final String POSTAL_CODE = "postal_code";

        /**
         * Regra de aceitação de convites de amizade<br/>
         * 1 - Aceitação de convites automaticamente<br/>
         * 2 - Recusa de convites automaticamente<br/>
         * 3 - Verificação de convites manualmente<br/>
         * Type: int
         */
        public static final String FRIENDSHIP_ACCEPTANCE_RULE = "friendship_acceptance_rule";

        /**
         * Latitude do usuário
         * Type: double
         */
        public static final String LATITUDE = "latitude";

        /**
         * Longitude do usuário
         * Type: double
         */
        public static final String LONGITUDE = "longitude";

        /**
         * País do usuário
         * Type: String
         */
        public static final String COUNTRY = "country";

        /**
         * Flag column names with no declared type; REQUIRES_IDENTITY and REQUIRES_ADDRESS are
         * separate columns, one per kind of data.
         */
        public static final String REQUIRES_IDENTITY = "requires_identity";

        public static final String REQUIRES_ADDRESS = "requires_address";

        /**
         * Codes for KIND, 1 normal and 2 store, in the order given in its comment.
         */
        public static final int USER_KIND_NORMAL = 1;
        public static final int USER_KIND_STORE = 2;

        /**
         * Codes for FRIENDSHIP_ACCEPTANCE_RULE, numbered as in its comment: 1 automatic accept, 2
         * automatic reject, 3 manual check.
         */
        public static final int AUTO_ACCEPT = 1;
        public static final int AUTO_REJECT = 2;
        public static final int MANUALLY = 3;
    }

    /**
     * Usuários atuais do aparelho
     */
    public static final class Profile implements ProfileColumns {
        /**
         * Private constructor: Profile exists only for its constants and CONTENT_URI.
         */
        private Profile() {
        }

        /**
         * Caminho para o perfil do usuário local<br/>
         * Path: /profile
         */
        public static final String PATH_PROFILE = "profile";

        /**
         * URI para o perfil
         */
        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/" + PATH_PROFILE);
    }

    /**
     * Declared protected, so code outside this package reaches these names through Profile, which
     * implements this interface, e.g. Profile.EMAIL_VERIFIED; Profile also inherits every
     * UserColumns and BaseColumns name.
     */
    protected interface ProfileColumns extends UserColumns {
        public static final String EMAIL_VERIFIED = "email_verified";
        public static final String PENDING_SOLICITATIONS_COUNT = "pending_solicitations_count";
        public static final String BLOCKED_USERS_COUNT = "blocked_users_count";
    }

    /**
     * Extends UserColumns with relationship, last-shared-list and sync columns; EMAIL_VERIFIED
     * further down has the same value as in ProfileColumns, so profile and contact rows use one
     * column name.
     */
    public interface ContactColumns extends UserColumns {
        /**
         * Status columns and their WAITING_ counterparts are separate names for each of
         * friendship, collaboration and ownership; no value codes are declared in this interface.
         */
        public static final String FRIENDSHIP_STATUS = "friendship_status";
        public static final String COLLABORATION_STATUS = "collaboration_status";
        public static final String OWNERSHIP_STATUS = "ownership_status";
        public static final String WAITING_FRIENDSHIP_ACCEPTANCE = "waiting_friendship_acceptance";
        public static final String WAITING_COLLABORATION_ACCEPTANCE = "waiting_collaboration_acceptance";
        public static final String WAITING_OWNERSHIP_ACCEPTANCE = "waiting_ownership_acceptance";

        /**
         * Four columns describing one shared list per contact, kept as flat columns on the contact
         * row rather than as a separate URI.
         */
        public static final String LAST_SHARED_LIST_USER_ID = "last_shared_list_user_id";
        public static final String LAST_SHARED_LIST_ANOTHER_USER_ID = "last_shared_list_another_user_id";
        public static final String LAST_SHARED_LIST_NAME = "last_shared_list_name";
        public static final String LAST_SHARED_LIST_SENT_AT = "last_shared_list_sent_at";

        /**
         * Same value, "sync_products", as UserRelationshipColumns.SYNC_PRODUCTS.
         */
        public static final String SYNC_PRODUCTS = "sync_products";

        public static final String EMAIL_VERIFIED = "email_verified";

        /**
         * RELATED_SYNC_STATUS and RELATED_SYNC_MESSAGE reuse the exact strings found in
         * ListColumns, distinct from the SYNC_STATUS and SYNC_MESSAGE inherited from BaseColumns.
         */
        public static final String RELATED_SYNC_STATUS = "related_sync_status";
        public static final String RELATED_SYNC_MESSAGE = "related_sync_message";

    }

    public static final class Contacts implements ContactColumns {
        public static final String PATH_ALL_CONTACTS = "contacts";
        /**
         * Built from PATH_ALL_CONTACTS plus "/", so renaming the path updates both URIs together.
         */
        public static final String BASE_PATH_CONTACT = PATH_ALL_CONTACTS + "/";

        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/" + PATH_ALL_CONTACTS);
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + "/" + BASE_PATH_CONTACT);

        /**
         * Index into Uri.getPathSegments: segment 0 is "contacts", segment 1 is the id.
         */
        public static final int CONTACT_ID_PATH_POSITION = 1;

        private Contacts() {
        }

        /**
         * Returns the id from a single contact URI, throwing IllegalArgumentException for a
         * non-numeric id segment.
         */
        public static long extractId(Uri uri) {
            return TeldetecContract.extractId(uri, CONTACT_ID_PATH_POSITION);
        }

    }

    /**
     * Interface para valores de dados do fornecedor de conteúdo.<br/>
     * Modela uma lista
     */
    public interface ListColumns extends BaseColumns {
        /**
         * FOREIGN_ID uses the same "foreign_id" string as ListItemColumns and ProductColumns;
         * SHARED_WITH_STORE has no declared type.
         */
        public static final String FOREIGN_ID = "foreign_id";
        public static final String SHARED_WITH_STORE = "shared_with_store";
        /**
         * Nome da lista<br/>
         * Type: String
         */
        public static final String NAME = "name";
        /**
         * Descrição da lista<br/>
         * Type: String
         */
        public static final String DESCRIPTION = "description";
        /**
         * Desconto<br/>
         * Type: double
         */
        public static final String DISCOUNT = "discount";
        /**
         * Status da lista<br/>
         * 1 - Aberta<br/>
         * 2 - Aguardando resposta<br/>
         * 3 - Em atendimento<br/>
         * 4 - Aguardando aceite<br/>
         * 5 - Cancelada<br/>
         * 6 - Concluída<br/>
         * 7 - Expirada
         * Type: int
         */
        public static final String STATUS = "status";
        /**
         * Timestamp and flag columns for waiting, response and acceptance; each flag has a
         * matching _SINCE column, e.g. WAITING_RESPONSE with WAITING_RESPONSE_SINCE.
         */
        public static final String RESPONDED_LIST_SINCE = "responded_list_since";
        public static final String ACCEPTANCE_LIST_SINCE = "acceptance_list_since";
        public static final String LAST_STATUS_SINCE = "last_status_since";
        public static final String WAITING_RESPONSE = "waiting_response";
        public static final String WAITING_RESPONSE_SINCE = "waiting_response_since";
        public static final String THREAD_ID = "thread_id";
        public static final String THREAD_STATUS = "thread_status";
        public static final String WAITING_ACCEPTANCE = "waiting_acceptance";
        public static final String WAITING_ACCEPTANCE_SINCE = "waiting_acceptance_since";
        /**
         * Codes for STATUS, 1 opened through 7 expired, in the order of its comment above.
         */
        public static final int STATUS_OPENED = 1;
        public static final int STATUS_WAITING_RESPONSE = 2;
        public static final int STATUS_IN_ATTENDANCE = 3;
        public static final int STATUS_WAITING_ACCEPTANCE = 4;
        public static final int STATUS_CANCELLED = 5;
        public static final int STATUS_DONE = 6;
        public static final int STATUS_EXPIRED = 7;
        /**
         * ACCEPTANCE_RESPONSE is its own column with its own codes, 1 accepted, 2 rejected, 3
         * expired; these numbers overlap STATUS codes but mean different things, so compare only
         * within the right column.
         */
        public static final String ACCEPTANCE_RESPONSE = "acceptance_response";
        public static final int ACCEPTANCE_RESPONSE_ACCEPTED = 1;
        public static final int ACCEPTANCE_RESPONSE_REJECTED = 2;
        public static final int ACCEPTANCE_RESPONSE_EXPIRED = 3;
        /**
         * Data de expiração da lista
         */
        public static final String EXPIRES_AT = "expires_at";
        /**
         * Valor total do somatório dos items
         */
        public static final String ITEMS_TOTAL = "items_total";
        /**
         * Valor do somatório dos items marcados
         */
        public static final String ITEMS_CHECKED_TOTAL = "items_checked_total";
        /**
         * Valor do somatório dos items desmarcados
         */
        public static final String ITEMS_UNCHECKED_TOTAL = "items_unchecked_total";
        /**
         * Item count column, separate from NOT_PRICED_ITEMS_COUNT below and from the three
         * monetary totals above.
         */
        public static final String ITEMS_COUNT = "items_count";
        /**
         * Id do dono da lista<br/>
         * Type: long
         */
        public static final String OWNER_ID = "owner_id";
        /**
         * Nome do dono da lista<br/>
         * Type: String
         */
        public static final String OWNER_NAME = "owner_name";
        /**
         * Collaborator id and name columns, parallel to OWNER_ID/OWNER_NAME and
         * CLIENT_ID/CLIENT_NAME.
         */
        public static final String COLLABORATOR_ID = "collaborator_id";
        public static final String COLLABORATOR_NAME = "collaborator_name";
        /**
         * Id do cliente
         */
        public static final String CLIENT_ID = "client_id";
        /**
         * Nome do cliente
         */
        public static final String CLIENT_NAME = "client_name";
        /**
         * Quantidade de items sem preço
         */
        public static final String NOT_PRICED_ITEMS_COUNT = "not_priced_items_count";
        /**
         * Lista arquivada
         */
        public static final String ARCHIVED = "archived";
        /**
         * Flag and state column names without declared types; the code here defines only their
         * names.
         */
        public static final String SHARED_WITH = "shared_with";
        public static final String SENT = "sent";
        public static final String RECEIVED = "received";
        public static final String EDITABLE = "editable";
        public static final String CANCELABLE = "cancelable";
        public static final String ARCHIVABLE = "archivable";
        /**
         * Same strings as ContactColumns.RELATED_SYNC_MESSAGE and RELATED_SYNC_STATUS;
         * RELATED_MODIFIED_AT differs from the inherited MODIFIED_AT.
         */
        public static final String RELATED_SYNC_MESSAGE = "related_sync_message";
        public static final String RELATED_SYNC_STATUS = "related_sync_status";
        public static final String RELATED_MODIFIED_AT = "related_modified_at";
        /**
         * Number of responses to this list
         * Type: int
         */
        public static final String RESPONSE_COUNT = "response_count";
        /**
         * Columns for a responded list: its id and its owner's id and name, alongside
         * RESPONSE_COUNT above.
         */
        public static final String RESPONDED_LIST_ID = "responded_list_id";
        public static final String RESPONDED_LIST_OWNER_ID = "responded_list_owner_id";
        public static final String RESPONDED_LIST_OWNER_NAME = "responded_list_owner_name";
        /**
         * Lista finalizada
         */
        public static final String FINISHED = "finished";
        /**
         * "store_id" is also the value of SyncStateColumns.STORE_ID and AddByIntent.ARG_STORE_ID,
         * so one string names the store in list rows, sync state rows and intent extras.
         */
        public static final String STORE_ID = "store_id";
        public static final String STORE_NAME = "store_name";
    }

    /**
     * Sumário de listas
     */
    public static final class Lists implements ListColumns {
        /**
         * Written as a literal rather than built from PATH_ALL_LISTS as the other classes do, so
         * both strings must be changed together to keep CONTENT_URI and CONTENT_ID_URI_BASE
         * consistent.
         */
        public static final String BASE_PATH_LIST = "lists/";
        public static final String PATH_ALL_LISTS = "lists";

        public final static Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/" + PATH_ALL_LISTS);
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + "/" + BASE_PATH_LIST);
        /**
         * For .../lists/7 segment 0 is "lists" and segment 1 is "7".
         */
        public static final int LIST_ID_PATH_POSITION = 1;

        private Lists() {
        }

        /**
         * Returns the id of a single list URI, e.g. 7 for .../lists/7.
         */
        public static long extractId(Uri uri) {
            return TeldetecContract.extractId(uri, LIST_ID_PATH_POSITION);
        }

        public static Uri formatPublicUri(long listId) {
            return Uri.parse("content://"
                    + AUTHORITY.replace(".internal", "") + "/"
                    + BASE_PATH_LIST + listId);
        }
    }

    /**
     * Fields in these interfaces have no modifiers but are implicitly public static final, the
     * same as the explicitly marked ones elsewhere.
     */
    public interface ListItemColumns extends BaseColumns {
        String FOREIGN_ID = "foreign_id";
        String LIST_ID = "list_id";
        String LIST_NAME = "list_name";
        String BASE_ITEM_ID = "base_item_id";
        /**
         * PRODUCT_ columns mirror ProductColumns names with a "product_" prefix, e.g. "barcode"
         * becomes "product_barcode", which keeps them distinct from the item's own FOREIGN_ID and
         * other columns in the same row.
         */
        String PRODUCT_ID = "product_id";
        String PRODUCT_FOREIGN_ID = "product_foreign_id";
        String PRODUCT_NAME = "product_name";
        String PRODUCT_DESCRIPTION = "product_description";
        String PRODUCT_BARCODE = "product_barcode";
        String PRODUCT_ALT_BARCODE_01 = "product_alt_barcode_01";
        String PRODUCT_FRACTIONAL_QUANTITY = "product_fractional_quantity";
        String PRODUCT_CUSTOM_CODE = "product_custom_code";
        String QUANTITY = "quantity";
        String PRODUCT_IMAGE_IDS = "product_image_ids";
        String PRODUCT_OWNER_ID = "product_owner_id";
        /**
         * PRICE, QUANTITY and TOTAL are separate columns; nothing here computes one from the
         * others.
         */
        String PRICE = "price";
        String DISPLAY_ORDER = "display_order";
        String CHECKED = "checked";
        String TOTAL = "total";
    }

    /**
     * Items na lista
     */
    public static final class ListItems implements ListItemColumns {
        /**
         * Item URIs use the path "list_items", not "items", so URIs must be built from these
         * constants.
         */
        public final static String PATH_ALL_ITEMS = "list_items";
        public final static String BASE_PATH_ITEM = PATH_ALL_ITEMS + "/";

        /**
         * Segment 0 is "list_items" and segment 1 the item id.
         */
        public final static int LIST_ITEM_ID_PATH_POSITION = 1;

        public final static Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/" + PATH_ALL_ITEMS);
        public final static Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + "/" + BASE_PATH_ITEM);

        private ListItems() {
        }

        public static long extractId(Uri uri) {
            return TeldetecContract.extractId(uri, LIST_ITEM_ID_PATH_POSITION);
        }

    }

    /**
     * Columns for list shares; PERMISSION holds READ_PERMISSION (1) or READ_WRITE_PERMISSION (2).
     */
    public interface ListSharesColumns extends BaseColumns {
        String LIST_ID = "list_id";
        String LIST_NAME = "list_name";
        String USER_ID = "user_id";
        String ANOTHER_USER_ID = "another_user_id";
        String DESCRIPTION = "description";
        String PERMISSION = "permission";
        String ACCEPTANCE_REQUIRED = "acceptance_required";
        int READ_PERMISSION = 1;
        int READ_WRITE_PERMISSION = 2;
    }

    /**
     * Share URIs under "list_shares", with the id at segment 1 of .../list_shares/<id>.
     */
    public static final class ListShares implements ListSharesColumns {
        public final static String PATH_ALL_LIST_SHARES = "list_shares";
        public static final String BASE_PATH_LIST_SHARES = PATH_ALL_LIST_SHARES + "/";
        public final static int LIST_SHARE_ID_PATH_POSITION = 1;

        public final static Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/" + PATH_ALL_LIST_SHARES);
        public final static Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + "/" + BASE_PATH_LIST_SHARES);

        private ListShares() {
        }

        public static long extractId(Uri uri) {
            return TeldetecContract.extractId(uri, LIST_SHARE_ID_PATH_POSITION);
        }
    }

    /**
     * Protected, so outside the package these names are used through ListActions. KIND takes one
     * of the six LIST_ACTION_KIND_ codes, 1 accept through 6 cancel, each a separate value, not a
     * bit flag.
     */
    protected interface ListActionColumns extends BaseColumns {
        String LIST_ID = "list_id";
        String LIST_NAME = "list_name";
        String USER_ID = "user_id";
        String KIND = "kind";
        int LIST_ACTION_KIND_ACCEPT = 1;
        int LIST_ACTION_KIND_REJECT = 2;
        int LIST_ACTION_KIND_ARCHIVE = 3;
        int LIST_ACTION_KIND_CLOSE = 4;
        int LIST_ACTION_KIND_REOPEN = 5;
        int LIST_ACTION_KIND_CANCEL = 6;
        String MOTIVE = "motive";
    }

    /**
     * Action URIs under "list_actions", with the id at segment 1 of .../list_actions/<id>.
     */
    public static final class ListActions implements ListActionColumns {
        public final static String PATH_ALL_LIST_ACTIONS = "list_actions";
        public final static String BASE_PATH_LIST_ACTION = PATH_ALL_LIST_ACTIONS + "/";
        public final static int LIST_ACTION_ID_PATH_POSITION = 1;

        public final static Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/" + PATH_ALL_LIST_ACTIONS);
        public final static Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + "/" + BASE_PATH_LIST_ACTION);

        private ListActions() {
        }

        public static long extractId(Uri uri) {
            return TeldetecContract.extractId(uri, LIST_ACTION_ID_PATH_POSITION);
        }
    }

    /**
     * Implements ProductAttributesColumns, which is declared further down; Java allows nested
     * types to be referenced before their declaration.
     */
    public static final class ProductAttributes implements ProductAttributesColumns {
        public final static String PATH_ALL_PRODUCT_ATTRIBUTES = "product_attributes";
        public final static String BASE_PATH_PRODUCT_ATTRIBUTE = PATH_ALL_PRODUCT_ATTRIBUTES + "/";
        /**
         * Segment 0 is "product_attributes" and segment 1 the attribute id.
         */
        public final static int PRODUCT_ATTRIBUTE_ID_PATH_POSITION = 1;

        public final static Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/" + PATH_ALL_PRODUCT_ATTRIBUTES);
        public final static Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + "/" + BASE_PATH_PRODUCT_ATTRIBUTE);

        private ProductAttributes() {
        }

        public static long extractId(Uri uri) {
            return TeldetecContract.extractId(uri, PRODUCT_ATTRIBUTE_ID_PATH_POSITION);
        }
    }

    /**
     * Only a single URI is defined for this path; there is no id base and no extractId for it.
     */
    public static final class RegisteredApps {
        public static final String PATH_REGISTER_APP = "register_app";
        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/" + PATH_REGISTER_APP);
    }

    /**
     * ATTRIBUTE_NAME and ATTRIBUTE_KIND have the values "name" and "kind", not "attribute_name";
     * queries must use the values, which match other tables' column names.
     */
    public interface ProductAttributesColumns extends BaseColumns {
        String ATTRIBUTE_NAME = "name";
        String ATTRIBUTE_KIND = "kind";
        String PRODUCT_ID = "product_id";

        /**
         * Codes for ATTRIBUTE_KIND, 1 color through 5 boolean, each a separate value.
         */
        public static final int PRODUCT_ATTRIBUTE_KIND_COLOR = 1;
        public static final int PRODUCT_ATTRIBUTE_KIND_STRING = 2;
        public static final int PRODUCT_ATTRIBUTE_KIND_DOUBLE = 3;
        public static final int PRODUCT_ATTRIBUTE_KIND_INTEGER = 4;
        public static final int PRODUCT_ATTRIBUTE_KIND_BOOLEAN = 5;
    }

    /**
     * Columns for user relationships; KIND takes the RELATIONSHIP_KIND_ codes below, 1 friendship,
     * 2 collaboration, 3 ownership.
     */
    public interface UserRelationshipColumns extends BaseColumns {
        String USER_ID = "user_id";
        String KIND = "kind";
        String APPROVED = "approved";
        String ANOTHER_USER_ID = "another_user_id";
        String ANOTHER_USER_NAME = "another_user_name";
        String SYNC_PRODUCTS = "sync_products";
        String IDENTITY_SHARED = "identity_shared";
        String ADDRESS_SHARED = "address_shared";

        public static final int RELATIONSHIP_KIND_FRIENDSHIP = 1;
        public static final int RELATIONSHIP_KIND_COLLABORATION = 2;
        public static final int RELATIONSHIP_KIND_OWNERSHIP = 3;

        /**
         * Status codes numbered 1 accepted, 2 pending, 3 rejected, the same order as the
         * SYNC_STATUS_ codes in BaseColumns.
         */
        public static final int RELATIONSHIP_STATUS_ACCEPTED = 1;
        public static final int RELATIONSHIP_STATUS_PENDING = 2;
        public static final int RELATIONSHIP_STATUS_REJECTED = 3;
    }

    /**
     * Relationship URIs under "user_relationships", id at segment 1.
     */
    public static final class UserRelationships implements UserRelationshipColumns {
        public final static String PATH_ALL_USER_RELATIONSHIPS = "user_relationships";
        public final static String BASE_PATH_USER_RELATIONSHIP = PATH_ALL_USER_RELATIONSHIPS + "/";

        public final static int USER_RELATIONSHIP_ID_PATH_POSITION = 1;

        public final static Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/" + PATH_ALL_USER_RELATIONSHIPS);
        public final static Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + "/" + BASE_PATH_USER_RELATIONSHIP);

        private UserRelationships() {
        }

        public static long extractId(Uri uri) {
            return TeldetecContract.extractId(uri, USER_RELATIONSHIP_ID_PATH_POSITION);
        }

    }

    /**
     * Protected column names for the "user_settings" path, used from outside the package through
     * UserSettings.
     */
    protected interface UserSettingsColumns extends BaseColumns {
        String SETTING_ID = "setting_id";
        String USER_ID = "user_id";
        String VALUE = "value";
    }

    /**
     * User setting URIs under "user_settings", id at segment 1.
     */
    public static final class UserSettings implements UserSettingsColumns {
        public final static String PATH_ALL_USER_SETTINGS = "user_settings";
        public final static String BASE_PATH_USER_SETTINGS = PATH_ALL_USER_SETTINGS + "/";

        public final static int USER_SETTINGS_ID_PATH_POSITION = 1;

        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/" + PATH_ALL_USER_SETTINGS);
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + "/" + BASE_PATH_USER_SETTINGS);

        private UserSettings() {
        }

        public static long extractId(Uri uri) {
            return TeldetecContract.extractId(uri, USER_SETTINGS_ID_PATH_POSITION);
        }
    }

    /**
     * VALUE_TYPE takes one of STRING (1), LONG (2), BOOLEAN (3) or DOUBLE (4); the bounds and
     * default columns sit beside it.
     */
    public interface SettingsColumns extends BaseColumns {
        String DEFAULT_VALUE = "default_value";
        String MAX_VALUE = "max_value";
        String MIN_VALUE = "min_value";
        String KEY = "key";
        String VALUE_TYPE = "value_type";

        public static final int STRING = 1;
        public static final int LONG = 2;
        public static final int BOOLEAN = 3;
        public static final int DOUBLE = 4;

        /**
         * Dotted setting key strings grouped by area; they differ in form from the snake_case
         * column names above and are compared as exact strings.
         */
        public static final String MAX_TIME_TO_ACCEPT = "lists.max_time_to_accept";
        public static final String MAX_TIME_TO_RESPOND = "lists.max_time_to_respond";
        public static final String STORE_VISIBLE = "store.visible";
        public static final String USE_STOCK = "store.use_stock";
        public static final String USE_SHARED_LIBRARY = "images.use_shared_library";
        public static final String COLLABORATORS_CAN_INVITE_CLIENTS = "store.collaborators_can_invite_clients";
    }

    /**
     * Settings URIs under "settings", id at segment 1.
     */
    public static final class Settings implements SettingsColumns {
        public final static String PATH_ALL_SETTINGS = "settings";
        public final static String BASE_PATH_SETTINGS = PATH_ALL_SETTINGS + "/";

        public final static int SETTINGS_ID_PATH_POSITION = 1;

        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/" + PATH_ALL_SETTINGS);
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + "/" + BASE_PATH_SETTINGS);

        private Settings() {
        }

        public static long extractId(Uri uri) {
            return TeldetecContract.extractId(uri, SETTINGS_ID_PATH_POSITION);
        }
    }

    /**
     * Protected; MOTIVE takes one of the codes below, 1 other through 5 phishing, and DESCRIPTION
     * is a separate column.
     */
    protected interface BlockedUserColumns extends BaseColumns {
        String USER_ID = "user_id";
        String ANOTHER_USER_ID = "another_user_id";
        String ANOTHER_USER_NAME = "another_user_name";
        public static final String ANOTHER_USER_KIND = "another_user_kind";
        String MOTIVE = "motive";
        String DESCRIPTION = "description";

        public static final int OTHER = 1;
        public static final int UNKNOWN_USER = 2;
        public static final int OFFENSIVE = 3;
        public static final int SPAM = 4;
        public static final int PHISHING = 5;
    }

    /**
     * Blocked user URIs under "blocked_users", id at segment 1.
     */
    public static final class BlockedUsers implements BlockedUserColumns {
        public final static String PATH_ALL_BLOCKED_USERS = "blocked_users";
        public final static String BASE_PATH_BLOCKED_USERS = PATH_ALL_BLOCKED_USERS + "/";

        public final static int BLOCKED_USER_ID_PATH_POSITION = 1;

        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/" + PATH_ALL_BLOCKED_USERS);
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + "/" + BASE_PATH_BLOCKED_USERS);

        private BlockedUsers() {
        }

        public static long extractId(Uri uri) {
            return TeldetecContract.extractId(uri, BLOCKED_USER_ID_PATH_POSITION);
        }
    }

    /**
     * Product columns; KIND holds KIND_PARENT or KIND_CHILD, and PARENT_ID is the other product's
     * id for a variation.
     */
    public interface ProductColumns extends BaseColumns {

        public static final String OWNER_ID = "owner_id";
        public static final String FOREIGN_ID = "foreign_id";
        public static final String NAME = "name";
        public static final String DESCRIPTION = "description";
        public static final String BARCODE = "barcode";
        public static final String ALT_BARCODE_01 = "alt_barcode_01";
        public static final String FRACTIONAL_QUANTITY = "fractional_quantity";
        public static final String CUSTOM_CODE = "custom_code";
        /**
         * Tipo do produto. 1 para pai e 2 para variação de produto.
         */
        public static final String KIND = "kind";
        public static final String VISIBILITY = "visibility";
        public static final String IMAGE_IDS = "image_ids";
        /**
         * Id do produto pai
         */
        public static final String PARENT_ID = "parent_id";
        public static final String PRICE = "price";
        public static final String SALE = "sale";

        // Definindo constantes para visibilidade
        public static final int NOT_VISIBLE = 1;
        /**
         * VISIBILITY_CATALOG_AND_SEARCH is its own code, 4, rather than a combination of 2 and 3,
         * so visibility values are compared for equality, not masked.
         */
        public static final int VISIBILITY_CATALOG = 2;
        public static final int VISIBILITY_SEARCH = 3;
        public static final int VISIBILITY_CATALOG_AND_SEARCH = 4;

        /**
         * Codes for KIND, 1 parent and 2 variation, as described in its comment.
         */
        public static final int KIND_PARENT = 1;
        public static final int KIND_CHILD = 2;

        /**
         * Same "archived" value as ListColumns.ARCHIVED.
         */
        public static final String ARCHIVED = "archived";
    }

    /**
     * Product URIs under "products", id at segment 1 of .../products/<id>.
     */
    public static final class Products implements ProductColumns {
        public final static String PATH_ALL_PRODUCTS = "products";
        public final static String BASE_PATH_PRODUCT = PATH_ALL_PRODUCTS + "/";

        public final static int PRODUCT_ID_PATH_POSITION = 1;

        public final static Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/" + PATH_ALL_PRODUCTS);
        public final static Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + "/" + BASE_PATH_PRODUCT);

        private Products() {
        }

        public static long extractId(Uri uri) {
            return TeldetecContract.extractId(uri, PRODUCT_ID_PATH_POSITION);
        }
    }

    /**
     * Sync state URIs under "sync_state", id at segment 1; its columns come from SyncStateColumns,
     * which extends android.provider.BaseColumns directly and so lacks CREATED_AT, DELETED and the
     * sync columns.
     */
    public static final class SyncState implements SyncStateColumns {
        public final static String PATH_ALL_SYNC_STATE = "sync_state";
        public final static String BASE_PATH_SYNC_STATE = PATH_ALL_SYNC_STATE + "/";

        public final static int SYNC_STATE_ID_PATH_POSITION = 1;

        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/" + PATH_ALL_SYNC_STATE);
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + "/" + BASE_PATH_SYNC_STATE);

        private SyncState() {
        }

        public static long extractId(Uri uri) {
            return TeldetecContract.extractId(uri, SYNC_STATE_ID_PATH_POSITION);
        }
    }

    /**
     * Holds its URI, column names and codes directly instead of through a columns interface; the
     * codes are 0 OK, 1 no user, 2 sync error.
     */
    public static final class ProviderStatus {

        public static final String PATH_PROVIDER_STATUS = "provider_status";
        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/" + PATH_PROVIDER_STATUS);

        /**
         * Column names for the status code and its message in the rows returned from CONTENT_URI.
         */
        public static final String PROVIDER_STATUS_MESSAGE = "provider_status_message";
        public static final String PROVIDER_STATUS = "provider_status";

        /**
         * The provider is being operated.
         */
        public static final int OK = 0;
        /**
         * The provider has no user data synced.
         */
        public static final int WITHOUT_USER = 1;
        /**
         * When the provider stops connecting to the cloud for any reason.
         *
         */
        public static final int WITH_SYNC_ERROR = 2;
    }

    /**
     * Each constant carries one fixed ImageDimension, built once when the enum is initialised;
     * getWidth and getHeight delegate to it, e.g. AVATAR gives 200 by 200 and USER_COVER 1024 by
     * 500. The PRODUCT_ constants are built with width 0 and heights 100, 300 and 768, returned as
     * stored.
     */
    public static enum ImageKind {
        SMALL_AVATAR(new ImageDimension(100, 100)),
        AVATAR(new ImageDimension(200, 200)),
        USER_COVER(new ImageDimension(1024, 500)),
        PRODUCT_THUMBNAIL(new ImageDimension(0, 100)),
        PRODUCT_SMALL(new ImageDimension(0, 300)),
        PRODUCT_MEDIUM(new ImageDimension(0, 768));

        /**
         * Set only in the constructor and never reassigned; since enum constants are single
         * instances, every caller of getImageDimension gets the same object.
         */
        private ImageDimension mImageDimension;

        private ImageKind(ImageDimension imageDimension) {
            mImageDimension = imageDimension;
        }

        public ImageDimension getImageDimension() {
            return mImageDimension;
        }

        public int getHeight() {
            return mImageDimension.getHeight();
        }

        public int getWidth() {
            return mImageDimension.getWidth();
        }

        /**
         * Plain value holder; the public constructor stores width and height as given without
         * checks, and there are no setters, so values change only by creating a new instance.
         */
        public static class ImageDimension {
            private int mWidth;
            private int mHeight;

            public ImageDimension(int width, int height) {
                mWidth = width;
                mHeight = height;
            }

            public int getWidth() {
                return mWidth;
            }

            public int getHeight() {
                return mHeight;
            }
        }
    }

    /**
     * Protected columns linking an attribute (PRODUCT_ATTRIBUTE_ID) and a product (PRODUCT_ID) to
     * a VALUE, reached outside the package through AttributeValues.
     */
    protected interface AttributeValueColumns extends BaseColumns {
        String PRODUCT_ATTRIBUTE_ID = "product_attribute_id";
        String PRODUCT_ID = "product_id";
        String VALUE = "value";
    }

    /**
     * Attribute value URIs under "attribute_values", id at segment 1.
     */
    public static final class AttributeValues implements AttributeValueColumns {
        public final static String PATH_ALL_VALUES = "attribute_values";
        public final static String BASE_PATH_VALUE = PATH_ALL_VALUES + "/";

        public final static int ATTRIBUTE_VALUE_ID_PATH_POSITION = 1;

        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/" + PATH_ALL_VALUES);
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + "/" + BASE_PATH_VALUE);

        private AttributeValues() {
        }

        public static long extractId(Uri uri) {
            return TeldetecContract.extractId(uri, ATTRIBUTE_VALUE_ID_PATH_POSITION);
        }
    }

    /**
     * Protected pick-up columns, used through PickUps; THREAD_ID has the same "thread_id" value as
     * ListColumns.THREAD_ID.
     */
    protected interface PickUpColumns extends BaseColumns {
        public static final String THREAD_ID = "thread_id";
        public static final String NOTIFIED = "notified";
        public static final String MINUTES_TO_PICKING = "minutes_to_picking";
    }

    /**
     * Pick-up URIs under "pick_ups", with the id at segment 1 of .../pick_ups/<id>.
     */
    public static final class PickUps implements PickUpColumns {
        public final static String PATH_ALL_PICK_UPS = "pick_ups";
        public final static String BASE_PATH_PICK_UP = PATH_ALL_PICK_UPS + "/";

        public final static int PICK_UP_ID_PATH_POSITION = 1;

        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/" + PATH_ALL_PICK_UPS);
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + "/" + BASE_PATH_PICK_UP);

        private PickUps() {
        }

        /**
         * Returns the id of a single pick-up URI, throwing IllegalArgumentException when that
         * segment is not a decimal long.
         */
        public static long extractId(Uri uri) {
            return TeldetecContract.extractId(uri, PICK_UP_ID_PATH_POSITION);
        }
    }

}
