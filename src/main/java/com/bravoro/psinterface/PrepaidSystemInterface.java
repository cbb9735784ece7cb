package com.bravoro.psinterface;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 *
 * <p>Description: Used to creates BCGI Request messages </p>
 */

public class PrepaidSystemInterface {
    /**
     * For loging
     */
    static Logger Log = Logger.getLogger(PrepaidSystemInterface.class);

//string use to store the send data
    private String message = "";

    /**
     *
     * @param fieldValue String
     */
    private void addParam(String fieldValue) {
        // The comma is skipped only before the first field. Every added field is at least a pair
        // of quotes, so the message is never blank again until resetSendData clears it.
        if (message.trim().length() > 0) {
            message = message + ",";
        }
        // Each field is wrapped in double quotes, and any quote inside it is doubled. For example,
        // a"b is sent as "a""b". fieldValue must not be null; callers pass it through
        // getValidData, which turns a null String into "".
        message = message + "\""+fieldValue.replace("\"", "\"\"")+"\"";
    }

    /**
     * This Function to Set the Message Headers
     * @param messageID short
     * @param key String
     * @param keyType int
     * @param clientData String(Request Refrence Key)
     */
    private void setHeaders(short messageID,String key,
                            int keyType, String clientData) {
        // These four header values always go out empty, but each still takes its place in the
        // header. The header is always nine fields in a fixed order: version, message id, key, key
        // type, client data, host data, return code, field error and data length.
        String  hostData        = "";
        String returnCode       = "";
        String fieldError       = "";
        String dataLength       = "";
        String keyTypeStr       = "";


        keyTypeStr = "0" + getValidData(keyType);
        // for key type 1, replace the first two characters of the key with 074
        if (keyType == 1) {
            // Only for key type 1, the first two characters are swapped for 074 before the key is
            // added. For example, 0123456 is sent as 074123456. The key must therefore be non-null
            // and at least two characters long, or substring throws.
            key = "074" + key.substring(2);
        }
        // version
        addParam(getValidData("2000"));

        // message id
        addParam(getValidData(messageID));
        // key
        addParam(getValidData(key));
        // key type
        addParam(getValidData(keyType));
        // Client Data(RequestRefrence Key)
        addParam(getValidData(clientData));
        // Host Data
        addParam(getValidData(hostData));
        // Return Code
        addParam(getValidData(returnCode));
        // Field Error
        addParam(getValidData(fieldError));
        // Data Length
        addParam(getValidData(dataLength));

    }

    /**
     * The message is built up in an instance field. Every send method clears it first, and one
     * instance can build only one message at a time, or the fields of two requests would mix.
     */
    private void resetSendData(){
        message = "";
    }

    /**
     * Create Subscriber from Inventory -- returns the request reference key if sent, else -1
     * @param key String
     * @param keyType int
     * @param language byte
     * @param passCode String
     * @param operatorID String
     * @return int
     */
    public int sendCreateSubscriberFromInventoryRequest(String key,int keyType,
                                                         byte language,String passCode,String operatorID){
        // The reset must come before the headers are set, or fields left from the previous request
        // would lead this message.
        resetSendData();
        // create an unique Request Refrence Key
        String reqRefKey = getReqRefKey();

        //Set message Headers applicable to outbound messages.
        setHeaders((short)1,key,keyType,reqRefKey);

        // Language
        addParam(getValidData(language));
        // Passcode
        addParam(getValidData(passCode));
        // Operator ID
        addParam(getValidData(operatorID));

        // The message id given here must match the one passed to setHeaders. On success the
        // request reference key is returned as an int so the reply can be matched. -1 means
        // nothing was sent.
        if(this.sendBCGRequest((short)1,reqRefKey,BCGIUtil.getASCIIByteStream(this.message))){
          return Integer.parseInt(reqRefKey);
        }else{
          return -1;
        }
    }

    /**
     *
     * @param key String
     * @param keyType int
     * @param ratePlan String
     * @param accountBalance float
     * @param days short
     * @param language byte
     * @param passCode String
     * @param agent String
     * @param homeCarrierID String
     * @param operatorID String
     * @return int
     */
    public int sendCreateSubscriberExplicitly(String key,int keyType,String ratePlan
                                               ,float accountBalance,short days,
                                               byte language,String passCode,
                                               String agent,String homeCarrierID,
                                               String operatorID){
          // accountBalance is sent using the float text form, so large balances may appear in
          // exponent form.
          resetSendData();
           // Create an unique Request Refrence Key
            String reqRefKey = getReqRefKey();

           //Set message Headers applicable to outbound messages.
           setHeaders((short)2,key,keyType,reqRefKey);

           //Rate Plan
           addParam(getValidData(ratePlan));
           //Account Balance
           addParam(getValidData(accountBalance));
           // Language
           addParam(getValidData(language));
           // Passcode
           addParam(getValidData(passCode));
           // Agent
           addParam(getValidData(agent));
           // Home Carrier ID
           addParam(getValidData(homeCarrierID));
           //Operator ID
           addParam(getValidData(operatorID));

           if(this.sendBCGRequest((short)2,reqRefKey,BCGIUtil.getASCIIByteStream(this.message))){
             return Integer.parseInt(reqRefKey);
           }else{
             return -1;
           }


    }


    /**
     *
     * @param key String
     * @param keyType int
     * @param note String
     * @param noteType byte
     * @param operatorID String
     * @param operatorName String
     * @return int
     */
    public int sendCreateNewNoteMemo(String key,int keyType,String note,
                                      byte noteType,String operatorID,
                                      String operatorName){
          // noteType goes out as decimal text. note and operatorName are quoted, with any embedded
          // quotes doubled.
          resetSendData();
            // Create an unique Request Refrence Key
            String reqRefKey = getReqRefKey();

          //Set message Headers applicable to outbound messages.
          setHeaders((short)3,key,keyType,reqRefKey);

         // Note
         addParam(getValidData(note));
          // Note Type
          addParam(getValidData(noteType));
          // Operator Id
          addParam(getValidData(operatorID));
          // operator Name
          addParam(getValidData(operatorName));

          if(this.sendBCGRequest((short)3,reqRefKey,BCGIUtil.getASCIIByteStream(this.message))){
             return Integer.parseInt(reqRefKey);
          }else{
             return -1;
          }



    }

    /**
     *
     * @param key String
     * @param keyType int
     * @param debitcardId String
     * @param operatorID String
     * @return int
     */
    public int sendApplyDebitCardBalance(String key,int keyType,String debitcardId,String operatorID){
        // The debit card id and operator id follow the header, with null values sent as empty
        // fields.
        resetSendData();
        // Create an unique Request Refrence Key
        String reqRefKey = getReqRefKey();

        //Set message Headers applicable to outbound messages.
        setHeaders((short)10,key,keyType,reqRefKey);

         // Debit Card ID
         addParam(getValidData(debitcardId));
          // Operator ID
          addParam(getValidData(operatorID));

           if(this.sendBCGRequest((short)10,reqRefKey,BCGIUtil.getASCIIByteStream(this.message))){
             return Integer.parseInt(reqRefKey);
           }else{
             return -1;
           }

    }

    /**
     *
     * @param key String
     * @param keyType int
     * @param paymentAmount float
     * @param addSubtract byte
     * @param operatorID String
     * @return int
     */
      public int sendPayAccount(String key,int keyType,float paymentAmount,
                                        byte addSubtract,String operatorID){
          // The payment amount uses the float text form. addSubtract is sent as decimal text.
          resetSendData();
            // Create an unique Request Refrence Key
            String reqRefKey = getReqRefKey();

            //Set message Headers applicable to outbound messages.
            setHeaders((short)11,key,keyType,reqRefKey);

           // Payment Amount
           addParam(getValidData(paymentAmount));
            // Add Subtract
            addParam(getValidData(addSubtract));
            // Operator ID
            addParam(getValidData(operatorID));

            if(this.sendBCGRequest((short)11,reqRefKey,BCGIUtil.getASCIIByteStream(this.message))){
               return Integer.parseInt(reqRefKey);
            }else{
               return -1;
            }



    }

    /**
     *
     * @param key String
     * @param keyType int
     * @param days int
     * @param addSubtract byte
     * @param operatorID String
     * @return int
     */
      public int sendChangeExpiration(String key,int keyType,int days,
                                      byte addSubtract,String operatorID){
          // days is sent as plain int text. Its sign is not changed here; addSubtract goes in its
          // own field.
          resetSendData();
            // Create an unique Request Refrence Key
            String reqRefKey = getReqRefKey();

            //Set message Headers applicable to outbound messages.
            setHeaders((short)20,key,keyType,reqRefKey);

            // Days
            addParam(getValidData(days));
             // Add Subtract
             addParam(getValidData(addSubtract));
             // Operator ID
             addParam(getValidData(operatorID));

             if(this.sendBCGRequest((short)20,reqRefKey,BCGIUtil.getASCIIByteStream(this.message))){
               return Integer.parseInt(reqRefKey);
             }else{
               return -1;
             }


    }

    /**
     *
     * @param key String
     * @param keyType int
     * @param debitcardStatus char
     * @return int
     */
     public int sendChangeDebitStatus(String key,int keyType,char debitcardStatus){
         // The status char becomes a one-character field.
         resetSendData();
          // Create an unique Request Refrence Key
         String reqRefKey = getReqRefKey();

          //Set message Headers applicable to outbound messages.
          setHeaders((short)21,key,keyType,reqRefKey);

           //Debit Card Status
           addParam(getValidData(debitcardStatus+""));

           if(this.sendBCGRequest((short)21,reqRefKey,BCGIUtil.getASCIIByteStream(this.message))){
              return Integer.parseInt(reqRefKey);
           }else{
              return -1;
           }

    }

    /**
     *
     * @param key String
     * @param keyType int
     * @param subscriberID String
     * @param operatorID String
     * @return int
     */
     public int sendReasignSubscriber(String key,int keyType,String subscriberID,
                                       String operatorID){
          // subscriberID is sent as given, with null becoming an empty field.
          resetSendData();
            // Create an unique Request Refrence Key
            String reqRefKey = getReqRefKey();

            //Set message Headers applicable to outbound messages.
            setHeaders((short)22,key,keyType,reqRefKey);

             // Subscriber Id
             addParam(getValidData(subscriberID));
              // Operator ID
              addParam(getValidData(operatorID));

              if(this.sendBCGRequest((short)22,reqRefKey,BCGIUtil.getASCIIByteStream(this.message))){
                return Integer.parseInt(reqRefKey);
              }else{
                return -1;
              }


    }

    /**
     *
     * @param key String
     * @param keyType int
     * @param SSN String
     * @param registration String
     * @param title String
     * @param firstName String
     * @param lastName String
     * @param middleName String
     * @param birthDate Date
     * @param maidenName String
     * @param sex char
     * @param address1 String
     * @param address2 String
     * @param address3 String
     * @param city String
     * @param state String
     * @param country String
     * @param zip1 String
     * @param zip2 String
     * @param homePhone String
     * @param workPhone String
     * @param fax String
     * @param Email String
     * @param ESN String
     * @return int
     */

    public int sendChangeSubScriberDetails(String key, int keyType
                                    ,String SSN,String registration, String title, String firstName,
                        String lastName, String middleName, Date birthDate, String maidenName,
                        char sex, String address1, String address2, String address3,
                        String city, String state, String country, String zip1,
                        String zip2, String homePhone, String workPhone, String fax,
                        String Email, String ESN ){
      // The 22 detail fields follow the nine header fields in this exact order. sex is sent as one
      // character and birthDate as dd/MM/yyyy, or empty when it is null.
      resetSendData();
       // Create an unique Request Refrence Key
       String reqRefKey = getReqRefKey();

       //Set message Headers applicable to outbound messages.
       setHeaders((short)23,key,keyType,reqRefKey);

       //SSN
       addParam(getValidData(SSN));
       //Registration
       addParam(getValidData(registration));
       // Title
       addParam(getValidData(title));
       // First Name
       addParam(getValidData(firstName));
       //Last Name
       addParam(getValidData(lastName));
       //Middle Name
       addParam(getValidData(middleName));
       //Birth Date
       addParam(getValidData(birthDate));
       // Maiden Name
       addParam(getValidData(maidenName));
       //Sex
       addParam(getValidData(sex+""));
       //Address1
       addParam(getValidData(address1));
       //Address2
       addParam(getValidData(address2));
       //Address3
       addParam(getValidData(address3));
       //City
       addParam(getValidData(city));
       // State
       addParam(getValidData(state));
       //Country
       addParam(getValidData(country));
       //ZIP1
       addParam(getValidData(zip1));
       //ZIP2
       addParam(getValidData(zip2));
       //Home_Phone
       addParam(getValidData(homePhone));
       // work Phone
       addParam(getValidData(workPhone));
       //Fax
       addParam(getValidData(fax));
       // Email
       addParam(getValidData(Email));
       //ESN
       addParam(getValidData(ESN));

        if(this.sendBCGRequest((short)23,reqRefKey,BCGIUtil.getASCIIByteStream(this.message))){
           return Integer.parseInt(reqRefKey);
         }else{
           return -1;
         }

    }

    /**
     *
     * @param key String
     * @param keyType int
     * @param ratePlan String
     * @param operatorID String
     * @return int
     */

    public int sendChangeRatePlan(String key,int keyType,String ratePlan,
                                   String operatorID){
          // ratePlan is sent as given, with null becoming an empty field.
          resetSendData();
           // Create an unique Request Refrence Key
            String reqRefKey = getReqRefKey();

           //Set message Headers applicable to outbound messages.
           setHeaders((short)24,key,keyType,reqRefKey);

           //Rate Plan
           addParam(getValidData(ratePlan));
            // Operator ID
            addParam(getValidData(operatorID));

             if(this.sendBCGRequest((short)24,reqRefKey,BCGIUtil.getASCIIByteStream(this.message))){
               return Integer.parseInt(reqRefKey);
             }else{
               return -1;
             }


    }

    /**
     *
     * @param key String
     * @param keyType int
     * @param operatorID String
     * @return int
     */

    public int sendRemoveSubscriber(String key,int keyType,String operatorID){
          // The remove, suspend and unsuspend requests each send the header plus the operator id
          // only. Only the message id differs.
          resetSendData();
           // Create an unique Request Refrence Key
            String reqRefKey = getReqRefKey();

           //Set message Headers applicable to outbound messages.
           setHeaders((short)30,key,keyType,reqRefKey);

            // Operator ID
            addParam(getValidData(operatorID));

            if(this.sendBCGRequest((short)30,reqRefKey,BCGIUtil.getASCIIByteStream(this.message))){
              return Integer.parseInt(reqRefKey);
            }else{
              return -1;
            }


    }

    /**
     *
     * @param key String
     * @param keyType int
     * @param operatorID String
     * @return int
     */

    public int sendSuspendSubscriber(String key,int keyType,String operatorID){
          // Same layout as remove, with message id 31.
          resetSendData();
           // Create an unique Request Refrence Key
            String reqRefKey = getReqRefKey();

           //Set message Headers applicable to outbound messages.
           setHeaders((short)31,key,keyType,reqRefKey);

            // Operator ID
            addParam(getValidData(operatorID));

            if(this.sendBCGRequest((short)31,reqRefKey,BCGIUtil.getASCIIByteStream(this.message))){
              return Integer.parseInt(reqRefKey);
            }else{
              return -1;
            }

    }

    /**
     *
     * @param key String
     * @param keyType int
     * @param operatorID String
     * @return int
     */

    public int sendUnsuspendAccount(String key,int keyType,String operatorID){
          // Same layout as remove, with message id 32.
          resetSendData();
           // Create an unique Request Refrence Key
            String reqRefKey = getReqRefKey();

           //Set message Headers applicable to outbound messages.
           setHeaders((short)32,key,keyType,reqRefKey);

            // Operator ID
            addParam(getValidData(operatorID));

            if(this.sendBCGRequest((short)32,reqRefKey,BCGIUtil.getASCIIByteStream(this.message))){
              return Integer.parseInt(reqRefKey);
            }else{
              return -1;
            }

    }

    /**
     * This Function to get the Subscriber's Infromation
     * @param key String
     * @param keyType int
     * @return int
     */
    public int sendGetSubscriber(String key,int keyType) {
      // The get requests add no fields after the header, so the message is only the nine header
      // fields.
      resetSendData();
      // Create an unique Request Refrence Key
      String reqRefKey = getReqRefKey();

       // Set message Headers  applicable to outbound message
       setHeaders((short)40,key,keyType,reqRefKey);

      // send message
      if(this.sendBCGRequest((short)40,reqRefKey,BCGIUtil.getASCIIByteStream(this.message))){
         return Integer.parseInt(reqRefKey);
      }else{
         return -1;
      }

    }

    /**
     * The Function to get Account Iformation
     * @param key String
     * @param keyType int
     * @return int
     */
    public int sendGetAccount(String key,int keyType) {
      // Header only, with message id 41.
      resetSendData();
       // Create an unique Request Refrence Key
       String reqRefKey = getReqRefKey();

        // Set message Headers  applicable to outbound message
        setHeaders((short)41,key,keyType,reqRefKey);

       // send message
       if(this.sendBCGRequest((short)41,reqRefKey,BCGIUtil.getASCIIByteStream(this.message))){
          return Integer.parseInt(reqRefKey);
       }else{
          return -1;
       }
    }

    /**
     * This Function to get Subscriber's Status
     * @param key String
     * @param keyType int
     * @return int
     */
    public int sendGetSubscriberStatus(String key,int keyType) {
      // Header only, with message id 42.
      resetSendData();
       // Create an unique Request Refrence Key
       String reqRefKey = getReqRefKey();

        // Set message Headers  applicable to outbound message
        setHeaders((short)42,key,keyType,reqRefKey);

       // send message
       if(this.sendBCGRequest((short)42,reqRefKey,BCGIUtil.getASCIIByteStream(this.message))){
          return Integer.parseInt(reqRefKey);
       }else{
         return -1;
       }

    }

    /**
     * This Function to get Subscriber Call data
     * @param key String
     * @param keyType int
     * @return int
     */
    public int sendGetSubscriberCallData(String key,int keyType) {
      // Header only, with message id 43.
      resetSendData();
       // Create an unique Request Refrence Key
       String reqRefKey = getReqRefKey();

        // Set message Headers  applicable to outbound message
        setHeaders((short)43,key,keyType,reqRefKey);

       // send message
       if(this.sendBCGRequest((short)43,reqRefKey,BCGIUtil.getASCIIByteStream(this.message))){
          return Integer.parseInt(reqRefKey);
       }else{
         return -1;
       }

    }

    /**
     * This Function to get Subscriber Details
     * @param key String
     * @param keyType int
     * @return int
     */

    public int sendGetSubscriberDetails(String key,int keyType) {
      // Header only, with message id 44.
      resetSendData();
       // Create an unique Request Refrence Key
       String reqRefKey = getReqRefKey();

        // Set message Headers  applicable to outbound message
        setHeaders((short)44,key,keyType,reqRefKey);

       // send message
       if(this.sendBCGRequest((short)44,reqRefKey,BCGIUtil.getASCIIByteStream(this.message))){
          return Integer.parseInt(reqRefKey);
       }else{
         return -1;
       }

    }

    /**
     * This Function to get Rate Plan
     * @param key String
     * @param keyType int
     * @return int
     */

    public int sendGetRatePlan(String key,int keyType) {
      // Header only, with message id 45.
      resetSendData();
       // Create an unique Request Refrence Key
       String reqRefKey = getReqRefKey();

        // Set message Headers  applicable to outbound message
        setHeaders((short)45,key,keyType,reqRefKey);

       // send message
       if(this.sendBCGRequest((short)45,reqRefKey,BCGIUtil.getASCIIByteStream(this.message))){
          return Integer.parseInt(reqRefKey);
       }else{
         return -1;
       }

    }

    /**
     * This Function to get Debit Card Information
     * @param key String
     * @param keyType int
     * @return int
     */

    public int sendGetDebitCard(String key,int keyType) {
      // Header only, with message id 46.
      resetSendData();
       // Create an unique Request Refrence Key
       String reqRefKey = getReqRefKey();

        // Set message Headers  applicable to outbound message
        setHeaders((short)46,key,keyType,reqRefKey);

       // send message
       if(this.sendBCGRequest((short)46,reqRefKey,BCGIUtil.getASCIIByteStream(this.message))){
          return Integer.parseInt(reqRefKey);
       }else{
         return -1;
       }

    }

    /**
     * This Function to get Note Records
     * @param key String
     * @param keyType int
     * @param startDate Date
     * @param startTime String
     * @param endDate Date
     * @return int
     */

    public int sendGetNoteRecords(String key,int keyType,Date startDate,
                                   String startTime,Date endDate) {
      // Both dates use dd/MM/yyyy, or are left empty when null. startTime is passed through
      // unchanged.
      resetSendData();
       // Create an unique Request Refrence Key
       String reqRefKey = getReqRefKey();

        // Set message Headers  applicable to outbound message
        setHeaders((short)47,key,keyType,reqRefKey);
        // Start Date
        addParam(getValidData(startDate));
        // StartTime
        addParam(getValidData(startTime));
        // End Date
        addParam(getValidData(endDate));

       // send message
       if(this.sendBCGRequest((short)47,reqRefKey,BCGIUtil.getASCIIByteStream(this.message))){
          return Integer.parseInt(reqRefKey);
       }else{
         return -1;
       }

    }

    /**
     * This Funtion to get Call Detail Records
     * @param key String
     * @param keyType int
     * @param startDate Date
     * @param startTime String
     * @param endDate Date
     * @return int
     */

    public int sendGetCallDetailRecords(String key,int keyType,Date startDate,String startTime,Date endDate) {
      // Same field layout as the note records request, but with message id 48.
      resetSendData();
       // Create an unique Request Refrence Key
       String reqRefKey = getReqRefKey();

        // Set message Headers  applicable to outbound message
        setHeaders((short)48,key,keyType,reqRefKey);
        // Start Date
        addParam(getValidData(startDate));
        // StartTime
        addParam(getValidData(startTime));
        // End Date
        addParam(getValidData(endDate));

       // send message
       if(this.sendBCGRequest((short)48,reqRefKey,BCGIUtil.getASCIIByteStream(this.message))){
          return Integer.parseInt(reqRefKey);
       }else{
         return -1;
       }

    }

    /**
     * This Function to set The Account's VRUFreeTryNumber
     * @param key String
     * @param keyType int
     * @param addingNumber byte
     * @param operatorID String
     * @return int
     */
    public int sendSetAccountVRUFreetryNumber(String key,int keyType,
                                          byte addingNumber,String operatorID) {
      // The adding number is sent as signed decimal text from the byte.
      resetSendData();
       // Create an unique Request Refrence Key
       String reqRefKey = getReqRefKey();

        // Set message Headers  applicable to outbound message
        setHeaders((short)71,key,keyType,reqRefKey);

        // Add Adding number
        addParam(getValidData(addingNumber));
       // Operator ID
        addParam(getValidData(operatorID));

       // send message
       if(this.sendBCGRequest((short)71,reqRefKey,BCGIUtil.getASCIIByteStream(this.message))){
          return Integer.parseInt(reqRefKey);
       }else{
          return -1;
       }
    }

    /**
     *
     * @param messageId short
     * @param reqRefIdentity String
     * @param sendData byte[] ASCII byte stream
     * @return boolean
     */
    private boolean sendBCGRequest(short messageId ,String reqRefIdentity,byte[] sendData ){

      // Any exception from getting the connector or sending is caught and reported as false, so
      // callers only ever see the -1 return.
      try{
        BCGIInterfaceConnector bcgiIntObj = BCGIInterfaceConnector.getInstance();
        // When the connector is not alive, nothing is sent and the request counts as failed.
        if (!bcgiIntObj.isAlive()) {
            return false;
        }
        bcgiIntObj.send(sendData);
      }catch(Exception exp){
        return false;
      }
      return true;
    }

     /**
      *
      * @param byteData byte
      * @return String
      */
      private static String getValidData(byte byteData){
        // A byte is sent as signed decimal text. For example, (byte)200 passed in becomes -56, and
        // (byte)5 becomes "5".
        return byteData+"";
      }

      /**
       *
       * @param stringData String
       * @return String
       */
      private static String getValidData(String stringData){
         // A null String becomes an empty field, so addParam never receives null from these
         // overloads.
         return stringData==null?"":stringData;
      }
      /**
       *
       * @param intData int
       * @return String
       */
      private static String getValidData(int intData){
         // An int is sent as plain decimal text, with a leading minus sign when negative.
         return String.valueOf(intData);
      }

      /**
       *
       * @param floatData float
       * @return String
       */
      private static String getValidData(float floatData){
         // A float goes out in Java's Float.toString form. For example, 100f becomes "100.0" and
         // 10.5f becomes "10.5". Values of ten million or more use exponent form, such as 1.0E7.
         return String.valueOf(floatData);
      }

      /**
       *
       * @param dateData Date
       * @return String
       */
      private static String getValidData(Date dateData){
        // A null date becomes an empty field instead of failing.
        String strDate = "";
        if(dateData != null){
           SimpleDateFormat sdf = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.MEDIUM);
           // The pattern replaces the locale's medium date pattern, so the day and month always
           // come first with two digits each. For example, day 5 of month 3 starts 05/03/. The
           // date is formatted in the JVM default time zone.
           sdf.applyPattern("dd/MM/yyyy");
           strDate = sdf.format(dateData);

        }
        return strDate;
      }

    /**
     * This Function creates an unique String for every Request
     * @return String
     */
    public static String getReqRefKey(){
     // The loop draws keys until it finds one not already in bcgiMessagesHt. The key is then
     // stored with an empty value so the next call skips it. The entry stays in the table even
     // when the send later fails.
     String reqRefKey = "";
     do{
       // Callers turn this value back into a number with Integer.parseInt, so every generated key
       // has to fit in the int range.
       reqRefKey = String.valueOf(BCGIUtil.genReqRefKey());
     }while(BCGIMessageHandler.bcgiMessagesHt.containsKey(reqRefKey));
     // add reqRefKey to Messages HashTable
     BCGIMessageHandler.bcgiMessagesHt.put(reqRefKey,"");
     return reqRefKey;
    }

}
